// Stand-in for the proxy interface that Realm's annotation processor generates for the model
// com.ralvotor.whitelabel.mvp.LocalizedText: its realmGet$/realmSet$ field accessors.
package io.realm;

public interface com_ralvotor_whitelabel_mvp_LocalizedTextRealmProxyInterface {
    String realmGet$primaryText();

    void realmSet$primaryText(String value);

    String realmGet$secondaryText();

    void realmSet$secondaryText(String value);
}
