/*
 * Realm object holding a single label string, read and written only through its realmGet$ and
 * realmSet$ accessors.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;
import io.realm.com_ralvotor_whitelabel_mvp_LabelItemRealmProxyInterface;

public class LabelItem extends RealmObject implements com_ralvotor_whitelabel_mvp_LabelItemRealmProxyInterface {
    private String label;

    public LabelItem() {

    }

    @Override
    public String realmGet$label() {
        return label;
    }

    @Override
    public void realmSet$label(String label) {
        this.label = label;
    }
}
