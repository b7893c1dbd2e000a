package com.ralvotor.whitelabel.mvp;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.p;

/**
 * Realm model for a section: its header label, list settings and localized entries.
 */
public class SectionConfig extends RealmObject implements p {
    private LabelItem header;
    private ListSettings config;
    private RealmList<LocalizedText> entries ;
    public SectionConfig(){

    }

    @Override
    public RealmList a() {
        return entries;
    }

    @Override
    public void a(LabelItem header) {
        this.header = header;
    }

    @Override
    public void a(ListSettings config) {
        this.config = config;
    }

    @Override
    public ListSettings b() {
        return config;
    }

    @Override
    public LabelItem c() {
        return header;
    }
}
