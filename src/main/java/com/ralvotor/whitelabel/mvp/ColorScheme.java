package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;
import io.realm.r;

/**
 * Realm model with three colour strings. The default constructor sets all three to "".
 */
public class ColorScheme extends RealmObject implements r {


    private String primary, secondary, accent;


    public ColorScheme() {
        a("");
        b("");
        c("");

    }

    @Override
    public String d() {
        return primary;
    }

    public ColorScheme(String Primary, String Secondary, String Accent) {
        a(Primary);
        b(Secondary);
        c(Accent);


    }

    /**
     * The getters are not in the setters' letter order: getHexAccent() returns accent (set by c),
     * getHexPrimary() primary (set by a) and getHexSecondary() secondary (set by b).
     */
    public String getHexAccent() {
        return f();
    }

    @Override
    public void a(String Primary) {
        this.primary = Primary;
    }

    public String getHexPrimary() {
        return d();
    }

    @Override
    public void b(String Secondary) {
        this.secondary = Secondary;
    }

    public String getHexSecondary() {
        return e();
    }

    @Override
    public void c(String Accent) {
        this.accent = Accent;
    }

    @Override
    public String e() {
        return secondary;
    }

    @Override
    public String f() {
        return accent;
    }
}
