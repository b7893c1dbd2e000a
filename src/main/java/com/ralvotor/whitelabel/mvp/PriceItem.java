/*
 * Holds one price entry with a title, description, code and price, stored in Realm and also
 * Serializable. The public getters read through the realmGet$ accessors, and the realmSet$
 * accessors write the plain fields.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * A Realm price entry that is also Serializable. The getters delegate to the realmGet$ accessors so that
 * field access goes through Realm.
 */
public class PriceItem extends RealmObject implements io.realm.com_ralvotor_whitelabel_mvp_PriceItemRealmProxyInterface, Serializable {

    /**
     * Boxed Double, so it is null until a constructor argument or realmSet$price sets it.
     */
    Double price;
    String title = "";
    String description = "";
    String code = "";

    /**
     * Starts the string fields as empty strings and leaves price null.
     */
    public PriceItem(){
        this.title = "";
        this.description = "";
        this.code = "";
    }

    /**
     * Stores the arguments as given, including nulls.
     */
    public PriceItem(String title, String description, Double price, String code) {
        this.title = title;
        this.description = description;
        this.price = price;
        this.code=code;
    }

    @Override
    public void realmSet$price(Double price) {
        this.price = price;
    }

    @Override
    public void realmSet$code(String code) {
        this.code = code;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public Double realmGet$price() {
        return price;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    public String getTitle(){
        return realmGet$title();
    }

    public String getDescription(){
        return realmGet$description();
    }

    public Double getPrice(){
        return realmGet$price();
    }

    public String getCode(){
        return realmGet$code();
    }

}
