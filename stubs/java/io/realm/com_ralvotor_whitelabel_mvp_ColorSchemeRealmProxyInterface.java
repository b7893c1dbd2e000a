// Stand-in for the proxy interface that Realm's annotation processor generates for the model
// com.ralvotor.whitelabel.mvp.ColorScheme: its realmGet$/realmSet$ field accessors.
package io.realm;

public interface com_ralvotor_whitelabel_mvp_ColorSchemeRealmProxyInterface {
    String realmGet$primary();

    void realmSet$primary(String value);

    String realmGet$secondary();

    void realmSet$secondary(String value);

    String realmGet$accent();

    void realmSet$accent(String value);
}
