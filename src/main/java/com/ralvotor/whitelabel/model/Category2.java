package com.ralvotor.whitelabel.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A category a story is filed under, as the story JSON gives it: name "n" and id "cid". It
 * travels in a Parcel like any Category.
 */
public class Category2 extends Category {

    /**
     * Parcel needs this public static CREATOR to rebuild a Category2 rather than a plain Category.
     */
    public static final Parcelable.Creator<Category2> CREATOR = new Parcelable.Creator<Category2>() {
        public Category2 createFromParcel(Parcel in) {
            return new Category2(in);
        }

        public Category2[] newArray(int size) {
            return new Category2[size];
        }
    };

    public Category2(JSONObject categoryObject) {
        // Missing keys give empty strings. categoryObject must not be null.
        id = categoryObject.optString("cid");
        name = categoryObject.optString("n");
    }

    public Category2(Parcel in) {
        // Fields are read in Category's parcel order.
        super(in);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
