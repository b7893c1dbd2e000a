/*
 * Stores a three-colour scheme of primary, secondary and accent as a Realm object. The getHex
 * getters read through the realmGet$ accessors, and both constructors write through the realmSet$
 * ones.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;
import io.realm.com_ralvotor_whitelabel_mvp_ColorSchemeRealmProxyInterface;

public class ColorScheme extends RealmObject implements com_ralvotor_whitelabel_mvp_ColorSchemeRealmProxyInterface {


    private String primary, secondary, accent;


    /**
     * Realm needs this no-argument constructor; it starts all three colours as empty strings
     * rather than null.
     */
    public ColorScheme() {
        realmSet$primary("");
        realmSet$secondary("");
        realmSet$accent("");

    }

    @Override
    public String realmGet$primary() {
        return primary;
    }

    /**
     * Values are stored as given, and nothing checks that they are valid colour strings.
     */
    public ColorScheme(String Primary, String Secondary, String Accent) {
        realmSet$primary(Primary);
        realmSet$secondary(Secondary);
        realmSet$accent(Accent);


    }

    /**
     * Hex colour getters for the author fields: getHexAccent returns accent, getHexPrimary returns
     * primary and getHexSecondary returns secondary.
     */
    public String getHexAccent() {
        return realmGet$accent();
    }

    @Override
    public void realmSet$primary(String Primary) {
        this.primary = Primary;
    }

    public String getHexPrimary() {
        return realmGet$primary();
    }

    @Override
    public void realmSet$secondary(String Secondary) {
        this.secondary = Secondary;
    }

    public String getHexSecondary() {
        return realmGet$secondary();
    }

    @Override
    public void realmSet$accent(String Accent) {
        this.accent = Accent;
    }

    @Override
    public String realmGet$secondary() {
        return secondary;
    }

    @Override
    public String realmGet$accent() {
        return accent;
    }
}
