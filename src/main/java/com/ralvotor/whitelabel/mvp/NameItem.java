/*
 * Serializable Realm object holding a single name string, with only a direct getter and setter.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;
import io.realm.com_ralvotor_whitelabel_mvp_NameItemRealmProxyInterface;

import java.io.Serializable;

public class NameItem extends RealmObject implements com_ralvotor_whitelabel_mvp_NameItemRealmProxyInterface ,
         Serializable {


    private String name;


    public NameItem() {
    }


    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

}
