// Stand-in for Realm's RealmConfiguration (Realm needs its native library): names the store; the
// in-memory stand-in has no schema to migrate.
package io.realm;

public class RealmConfiguration {
    private static final String DEFAULT_NAME = "default.realm";

    private final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    String getRealmFileName() {
        return name;
    }

    public static class Builder {
        /**
         * Ignored here; Realm deletes a file that would need a migration.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(DEFAULT_NAME);
        }
    }
}
