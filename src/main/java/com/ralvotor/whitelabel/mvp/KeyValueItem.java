package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;
import io.realm.t;

import java.io.Serializable;

/**
 * Realm model for a key and value string pair, also Serializable. The empty constructor is kept
 * for Realm.
 */
public class KeyValueItem extends RealmObject implements t, Serializable {

    private String key, value;

    public KeyValueItem() {
    }

    @Override
    public String a() {
        return key;
    }

    @Override
    public void a(String key) {
        this.key = key;

    }

    @Override
    public String b() {
        return value;
    }

    @Override
    public void b(String value) {
        this.value = value;

    }

}
