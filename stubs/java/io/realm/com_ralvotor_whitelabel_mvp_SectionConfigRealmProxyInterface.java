// Stand-in for the proxy interface that Realm's annotation processor generates for the model
// com.ralvotor.whitelabel.mvp.SectionConfig: its realmGet$/realmSet$ field accessors.
package io.realm;

import com.ralvotor.whitelabel.mvp.LabelItem;
import com.ralvotor.whitelabel.mvp.ListSettings;
import com.ralvotor.whitelabel.mvp.LocalizedText;

public interface com_ralvotor_whitelabel_mvp_SectionConfigRealmProxyInterface {
    LabelItem realmGet$header();

    void realmSet$header(LabelItem value);

    ListSettings realmGet$config();

    void realmSet$config(ListSettings value);

    /**
     * Realm would also generate realmSet$entries.
     */
    RealmList<LocalizedText> realmGet$entries();
}
