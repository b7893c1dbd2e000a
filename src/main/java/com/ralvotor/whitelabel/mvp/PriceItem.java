package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * A Realm price entry that is also Serializable. The getters delegate to the f_2 accessors so that
 * field access goes through Realm.
 */
public class PriceItem extends RealmObject implements io.realm.f_2, Serializable {

    /**
     * price has no default and stays null after the no-argument constructor, while the three
     * strings start as "".
     */
    Double price;
    String title = "";
    String description = "";
    String code = "";

    public PriceItem(){
        this.title = "";
        this.description = "";
        this.code = "";
    }

    /**
     * Arguments are stored as given, so any of them may be null here.
     */
    public PriceItem(String title, String description, Double price, String code) {
        this.title = title;
        this.description = description;
        this.price = price;
        this.code=code;
    }

    @Override
    public void a(Double price) {
        this.price = price;
    }

    @Override
    public void a(String code) {
        this.code = code;
    }

    @Override
    public void b(String title) {
        this.title = title;
    }

    @Override
    public void c(String description) {
        this.description = description;
    }

    @Override
    public String e() {
        return code;
    }

    @Override
    public Double f() {
        return price;
    }

    @Override
    public String g() {
        return title;
    }

    @Override
    public String h() {
        return description;
    }

    public String getTitle(){
        return g();
    }

    public String getDescription(){
        return h();
    }

    public Double getPrice(){
        return f();
    }

    public String getCode(){
        return e();
    }

}
