// Stand-in for the Places SDK's Place (not served): a place by its name.
package com.google.android.libraries.places.api.model;

public abstract class Place {
    public abstract String getName();

    public enum Field {
        ID, NAME
    }
}
