/*
 * Realm object grouping a LabelItem header, a ListSettings config and a RealmList of LocalizedText
 * entries. Header and config have getters and setters, while entries has only a getter and stays
 * null unless set elsewhere.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_ralvotor_whitelabel_mvp_SectionConfigRealmProxyInterface;

public class SectionConfig extends RealmObject implements com_ralvotor_whitelabel_mvp_SectionConfigRealmProxyInterface {
    private LabelItem header;
    private ListSettings config;
    private RealmList<LocalizedText> entries ;
    public SectionConfig(){

    }

    @Override
    public RealmList<LocalizedText> realmGet$entries() {
        return entries;
    }

    @Override
    public void realmSet$header(LabelItem header) {
        this.header = header;
    }

    @Override
    public void realmSet$config(ListSettings config) {
        this.config = config;
    }

    @Override
    public ListSettings realmGet$config() {
        return config;
    }

    @Override
    public LabelItem realmGet$header() {
        return header;
    }
}
