package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;
import io.realm.aj;

import java.io.Serializable;

/**
 * Realm model wrapping one name string. The empty constructor is required by Realm.
 */
public class NameItem extends RealmObject implements aj ,
         Serializable {


    private String name;


    public NameItem() {
    }


    @Override
    public String a() {
        return name;
    }

    @Override
    public void a(String name) {
        this.name = name;
    }

}
