// Stand-in for the proxy interface that Realm's annotation processor generates for the model
// com.ralvotor.whitelabel.mvp.NameItem: its realmGet$/realmSet$ field accessors.
package io.realm;

public interface com_ralvotor_whitelabel_mvp_NameItemRealmProxyInterface {
    String realmGet$name();

    void realmSet$name(String value);
}
