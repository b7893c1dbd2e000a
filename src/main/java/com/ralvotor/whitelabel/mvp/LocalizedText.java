/*
 * Serializable Realm object holding a primary and a secondary text. getTitle and getSubtitle read
 * them back through the Realm accessors, and the two-argument constructor sets both through the
 * setters.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;
import io.realm.com_ralvotor_whitelabel_mvp_LocalizedTextRealmProxyInterface;

import java.io.Serializable;

public class LocalizedText extends RealmObject implements com_ralvotor_whitelabel_mvp_LocalizedTextRealmProxyInterface,
        Serializable {

    private String primaryText, secondaryText;

    /**
     * Realm needs this no-argument constructor; it leaves both texts null.
     */
    public LocalizedText(){

    }
    public LocalizedText(String primaryText,String secondaryText){
        realmSet$primaryText(primaryText);
        realmSet$secondaryText(secondaryText);
    }




    /**
     * getSubtitle returns secondaryText and getTitle returns primaryText.
     */
    public String getSubtitle() {
        return realmGet$secondaryText();
    }

    @Override
    public void realmSet$primaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    public String getTitle() {
        return realmGet$primaryText();
    }

    @Override
    public void realmSet$secondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }


    @Override
    public String realmGet$primaryText() {
        return primaryText;
    }

    @Override
    public String realmGet$secondaryText() {
        return secondaryText;
    }
}
