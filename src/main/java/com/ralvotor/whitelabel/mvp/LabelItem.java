package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;
import io.realm.j;

/**
 * Realm model wrapping one label string. The empty constructor is kept for Realm.
 */
public class LabelItem extends RealmObject implements j {
    private String label;

    public LabelItem() {

    }

    @Override
    public String a() {
        return label;
    }

    @Override
    public void a(String label) {
        this.label = label;
    }
}
