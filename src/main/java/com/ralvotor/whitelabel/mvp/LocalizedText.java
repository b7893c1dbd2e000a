package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;
import io.realm.h_2;

import java.io.Serializable;

/**
 * Realm model holding a pair of strings. The no-argument constructor is needed for Realm to create
 * instances.
 */
public class LocalizedText extends RealmObject implements h_2,
        Serializable {

    private String primaryText, secondaryText;

    public LocalizedText(){

    }
    public LocalizedText(String primaryText,String secondaryText){
        a(primaryText);
        b(secondaryText);
    }




    /**
     * a() returns secondaryText and b() returns primaryText, the reverse of the setters with the
     * same names.
     */
    public String a() {
        return d();
    }

    @Override
    public void a(String primaryText) {
        this.primaryText = primaryText;
    }

    public String b() {
        return c();
    }

    @Override
    public void b(String secondaryText) {
        this.secondaryText = secondaryText;
    }


    @Override
    public String c() {
        return primaryText;
    }

    @Override
    public String d() {
        return secondaryText;
    }
}
