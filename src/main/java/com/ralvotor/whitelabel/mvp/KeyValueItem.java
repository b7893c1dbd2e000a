/*
 * A key and value string pair kept as a Serializable Realm object; its accessors only read and
 * write the two fields.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;
import io.realm.com_ralvotor_whitelabel_mvp_KeyValueItemRealmProxyInterface;

import java.io.Serializable;

public class KeyValueItem extends RealmObject implements com_ralvotor_whitelabel_mvp_KeyValueItemRealmProxyInterface, Serializable {

    private String key, value;

    public KeyValueItem() {
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;

    }

    @Override
    public String realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;

    }

}
