package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;

/**
 * Realm model for the list settings of a SectionConfig; it is stored and read back whole.
 */
public class ListSettings extends RealmObject {

    /**
     * Realm creates model instances through this public no-argument constructor.
     */
    public ListSettings() {
    }
}
