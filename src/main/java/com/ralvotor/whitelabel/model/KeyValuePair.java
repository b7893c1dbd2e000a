/*
 * Holds a pair of strings in public fields with getters and setters, and can be passed between
 * Android components as a Parcelable.
 */
package com.ralvotor.whitelabel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyValuePair implements Parcelable {

    public String key, value;

    public KeyValuePair() {

        // Starting both fields as empty strings means a default pair returns no nulls until a
        // setter assigns one.
        key = "";
        value = "";

    }

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public KeyValuePair(Parcel in) {

        // Reads key then value, the same order writeToParcel writes them.
        key = in.readString();
        value = in.readString();

    }

    // Values Methods

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public static final Parcelable.Creator<KeyValuePair> CREATOR = new Parcelable.Creator<KeyValuePair>() {
        public KeyValuePair createFromParcel(Parcel in) {
            return new KeyValuePair(in);
        }


        public KeyValuePair[] newArray(int size) {
            return new KeyValuePair[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(key);
        out.writeString(value);

    }


}
