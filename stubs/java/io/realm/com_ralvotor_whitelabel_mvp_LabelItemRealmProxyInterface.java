// Stand-in for the proxy interface that Realm's annotation processor generates for the model
// com.ralvotor.whitelabel.mvp.LabelItem: its realmGet$/realmSet$ field accessors.
package io.realm;

public interface com_ralvotor_whitelabel_mvp_LabelItemRealmProxyInterface {
    String realmGet$label();

    void realmSet$label(String value);
}
