/*
 * Models a category node that can be built from arguments, from a JSON object or from a Parcel,
 * and written back to a Parcel. Each non-parcel constructor picks a display color at random from a
 * fixed palette, while the parcel constructor restores the stored color. Categories sort by
 * parentIndex, treated as 0 when unset, through compareTo, compareByParentIndex and getSyncTime.
 * The parcel form carries only id, name, icon, type, children, color, both links, post count and
 * the selected flag. The other fields come back at their defaults.
 */
package com.ralvotor.whitelabel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Category implements Parcelable , Comparable {


    /**
     * Backs setEnabled and isEnabled, and is parceled as a single byte.
     */
    private boolean selected;
    /**
     * Boxed so an unset index can be told apart from 0. getSyncTime maps null to 0 for sorting.
     */
    public Integer parentIndex;

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public int childIndex;
    public String bgColor;

    public String id;
    public String name;

    public String icon;
    public String type;
    public ArrayList<Category> children;
    public String color;
    public String parentId;

    public String webpageLink = "";

    public String extraLink="";
    public int postCount;
    public int sortOrder = 0;
    public String label = "";


    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
    /**
     * Instance field initializers run before the constructor bodies, so palette is filled when
     * they index it. Its 13 entries give rand.nextInt a bound of 13.
     */
    String[] palette = {"#F44336", "#D32F2F", "#E91E63", "#9C27B0", "#7B1FA2",
            "#673AB7", "#512DA8", "#1976D2", "#388E3C", "#00796B", "#5D4037", "#0097A7",

            "#455A64"};

    public Category() {
    }

    public Category(String id, String name, String type, String icon, ArrayList<Category> subCategories, String link) {
        this.id = id;
        this.name = name;
        this.webpageLink = link;
        this.icon = icon;
        children = subCategories;
        this.type = type;
        // Both argument constructors set postCount to 20 whatever the other inputs are.
        postCount = 20;
        Random rand = new Random();
        int randomIndex = rand.nextInt(palette.length);
        this.color = palette[randomIndex];
    }

    public Category(String id, String name, String type, String icon, ArrayList<Category> subCategories, String link, String nlink) {
        this.id = id;
        this.name = name;
        this.webpageLink = link;
        this.icon = icon;
        children = subCategories;
        this.type = type;
        postCount = 20;
        this.extraLink= nlink;
        Random rand = new Random();
        int randomIndex = rand.nextInt(palette.length);
        this.color = palette[randomIndex];
    }

    public int compareByParentIndex(Category b) {
        // Compares parentIndex values with null read as 0. For example, parentIndex 2 against an
        // unset one compares 2 to 0, a positive result, so this category sorts after the other.
        return this.getSyncTime().compareTo(b.getSyncTime());
    }

    public void setParentIndex(Integer parentIndex) {
        this.parentIndex = parentIndex;
    }

    public void setEnabled(boolean selected) {


        this.selected = selected;
    }

    public boolean isEnabled() {
        return selected;
    }

    public Integer getSyncTime() {
        if (parentIndex != null)
            return parentIndex;

        return 0;
    }

    public int getServicePolicy() {
        return this.childIndex;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change to one side must be
     * mirrored on the other, or every later field is misread.
     */
    public Category(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        type = in.readString();
        // The Category class loader lets the nested children be recreated as Category objects.
        children = in.readArrayList(Category.class.getClassLoader());
        color = in.readString();
        webpageLink = in.readString();
        extraLink = in.readString();
        postCount = in.readInt();
        selected = in.readByte() != 0;


    }


    public Category(JSONObject itemObject) {

        // The outer catch handles the case where neither "id" nor "category_id" is present. It
        // sets id to "-1" and keeps the fields read so far, which is only name at that point.
        try {

            try {
                id = itemObject.getString("id");
            } catch (JSONException e) {
                id = itemObject.getString("category_id");
                e.printStackTrace();
            }
            name = itemObject.optString("name");
            try {
                icon = itemObject.optString("icon");
            } catch (Exception e) {
                icon = itemObject.optString("category_icon");
                e.printStackTrace();
            }
            // JSON input always yields an empty, non-null child list.
            children = new ArrayList<>();
            try {
                type = itemObject.optString("type");
            }catch (Exception e){
                type = itemObject.optString("category_type");
                e.printStackTrace();
            }


            try {
                parentId = itemObject.optString("p_cid");
            } catch (Exception e) {
                e.printStackTrace();
            }


            webpageLink = itemObject.optString("webpage_link");


            Random rand = new Random();
            int randomIndex = rand.nextInt(palette.length);
            this.color = palette[randomIndex];

            postCount = itemObject.optInt("post_count");
            // optInt yields 0 for a missing index, so parentIndex is non-null once this line runs.
            this.parentIndex = itemObject.optInt("parent_index");
            this.childIndex = itemObject.optInt("child_index");

            this.bgColor = itemObject.optString("category_bgcolor");
        } catch (Exception ignored) {
            this.id = "-1";

        }

    }

    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException when given anything other than a Category.
        return compareByParentIndex((Category) another);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeString(icon);
        out.writeString(type);
        // writeList stores children as a generic list, which readArrayList reads back in the
        // parcel constructor.
        out.writeList(children);
        out.writeString(color);
        out.writeString(webpageLink);
        out.writeString(extraLink);
        out.writeInt(postCount);
        out.writeByte((byte) (selected ? 1 : 0));
    }


}
