// Stand-in for the proxy interface that Realm's annotation processor generates for the model
// com.ralvotor.whitelabel.mvp.KeyValueItem: its realmGet$/realmSet$ field accessors.
package io.realm;

public interface com_ralvotor_whitelabel_mvp_KeyValueItemRealmProxyInterface {
    String realmGet$key();

    void realmSet$key(String value);

    String realmGet$value();

    void realmSet$value(String value);
}
