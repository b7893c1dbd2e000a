/*
 * Holds one author's type, name and image. An Author is built from three values, from a JSON
 * object or from a Parcel, and writeToParcel sends it back out. The Parcel constructor must read
 * the three strings in the order writeToParcel writes them: name, type, image. Ordering through
 * compareTo always ends in compareByRank.
 */
package com.ralvotor.whitelabel.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Author implements Parcelable,Comparable{
    /**
     * These empty defaults stay when the JSON constructor gets null, so the getters then return ""
     * rather than null.
     */
    String type="";
    String name="";
    String image="";

    @Override
    public int compareTo(Object o) {
        return compareByRank((Author) o);
    }

    /**
     * Always returns 0, so any two authors compare as equal.
     */
    public int compareByRank(Author author) {
        return 0;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(image);
    }

    /**
     * This raw Creator passes createFromParcel and newArray on to the typed helpers parseParcel
     * and createArray.
     */
    public static final Creator<Author> CREATOR = new Creator() {
        public Author parseParcel(Parcel in) {
            return new Author(in);
        }

        public Author[] createArray(int len) {
            return new Author[len];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
    };

    protected Author(Parcel parcel)
    {
        name = parcel.readString();
        type = parcel.readString();
        image = parcel.readString();
    }

    public Author(String type,String name,String image)
    {
        this.name = name;
        this.type = type;
        this.image = image;
    }

    public Author(JSONObject jsonObject)
    {
        if(jsonObject!=null){
            name = jsonObject.optString("name");
            type = jsonObject.optString("type");
            image = jsonObject.optString("image");
        }

    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
