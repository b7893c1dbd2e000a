/*
 * Represents a named entity with a type, a salience score and an original name, built from JSON or
 * a Parcel. Sorting through compareTo puts entities in descending order of salience.
 */
package com.ralvotor.whitelabel.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Entity implements Parcelable, Comparable {


    String type = "";
    String name = "";
    /**
     * Boxed Double: null after the no-argument constructor, and NaN when the JSON has no salience.
     */
    Double salience;
    String originalName = "";


    public static final Parcelable.Creator<Entity> CREATOR = new Parcelable.Creator<Entity>() {
        public Entity createFromParcel(Parcel in) {
            return new Entity(in);
        }


        public Entity[] newArray(int size) {
            return new Entity[size];
        }
    };


    public Entity() {
    }

    public Entity(String type, String name, Double salience, String originalName) {
        this.type = type;
        this.name = name;
        this.salience = salience;
        this.originalName = originalName;

    }

    /**
     * The field order (name, type, salience, originalName) must match writeToParcel exactly.
     */
    public Entity(Parcel in) {

        name = in.readString();
        type = in.readString();
        salience = in.readDouble();
        originalName = in.readString();


    }


    public int compareBySalience(Entity b) {
        // The arguments are swapped so higher salience sorts first. For example, this 0.8 against
        // b 0.3 gives compare(0.3, 0.8) = -1, which puts this ahead.
        return Double.compare(b.getSalience(), this.salience);

    }

    public Entity(JSONObject itemObject) {

        if (itemObject != null) {
            name = itemObject.optString("name");
            type = itemObject.optString("type");
            salience = itemObject.optDouble("salience");
            originalName = itemObject.optString("original_name");


        }

    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Double getSalience() {
        return salience;
    }

    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException for anything other than an Entity.
        return compareBySalience((Entity) another);
    }

    public String getOriginalName() {
        return originalName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(type);
        // writeDouble unboxes salience, so it must be set before parceling.
        out.writeDouble(salience);
        out.writeString(originalName);

    }

}
