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
     * getSubtitle() returns secondaryText (set by b) and getTitle() returns primaryText (set by
     * a).
     */
    public String getSubtitle() {
        return d();
    }

    @Override
    public void a(String primaryText) {
        this.primaryText = primaryText;
    }

    public String getTitle() {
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
