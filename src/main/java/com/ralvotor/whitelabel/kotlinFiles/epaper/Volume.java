/*
 * Stores one e-paper volume in Realm, with its index as the primary key, and moves it between
 * Android components as a Parcel. Each constructor sets fields through the realmSet$ accessors
 * after injecting the Realm context when the instance is a Realm proxy. The mask constructor fills
 * in defaults for the other constructors. writeToParcel and the Parcel constructor must keep the
 * same order: name, index, downloaded byte, thumb. favorite is not written to the Parcel, so a
 * volume rebuilt from a Parcel always has favorite false.
 */
package com.ralvotor.whitelabel.kotlinFiles.epaper;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.com_ralvotor_whitelabel_kotlinFiles_epaper_VolumeRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A Realm model for one e-paper volume that can also be passed in a Parcel. Its fields are read
 * and written through the realmGet$/realmSet$ accessor methods.
 */
public class Volume extends RealmObject implements Parcelable, com_ralvotor_whitelabel_kotlinFiles_epaper_VolumeRealmProxyInterface {

    private String volumeName;
    @PrimaryKey
    private int volumeIndex;
    /**
     * The Java field is called downloaded, but Realm stores it in the column "subscribed".
     */
    @RealmField(name = "subscribed")
    private boolean downloaded;
    private String thumb;
    private boolean favorite;

    public Volume(String volumeName, int volumeIndex, boolean downloaded, String thumb, boolean favorite) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // A null name or thumb throws here, before any field is set.
        Intrinsics.checkParameterIsNotNull(volumeName, "volumeName");
        Intrinsics.checkParameterIsNotNull(thumb, "thumb");
        realmSet$volumeName(volumeName);
        setVolumeIndex(volumeIndex);
        realmSet$downloaded(downloaded);
        realmSet$thumb(thumb);
        realmSet$favorite(favorite);
    }
    public Volume() {
        // Mask 31 sets all five bits, so the nulls passed here become "" and the result is "", 0,
        // false, "", false, which also gets past the null checks.
        this(null, 0, false, null, false, 31, null);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Each set bit of defaultsMask replaces the matching argument with its default: bit 1 name,
     * 2 index, 4 downloaded, 8 thumb, 16 favorite. For example, 16 only resets favorite.
     */
    public Volume(String volumeName, int volumeIndex, boolean downloaded, String thumb, boolean favorite, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? "" : volumeName, (defaultsMask & 2) != 0 ? 0 : volumeIndex, (defaultsMask & 4) != 0 ? false : downloaded, (defaultsMask & 8) != 0 ? "" : thumb, (defaultsMask & 16) != 0 ? false : favorite);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Volume(Parcel parcel) {
        // The reads follow the order writeToParcel writes in; mask 16 resets favorite to false
        // because the Parcel does not carry it.
        this(parcel.readString(), parcel.readInt(), parcel.readByte() != (byte) 0, parcel.readString(), false, 16, null);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public final int getVolumeIndex() {
        return realmGet$volumeIndex();
    }

    public final void updateVolumeIndex(int volumeIndex) {
        setVolumeIndex(volumeIndex);
    }

    public final void setVolumeName(String volumeName) {
        Intrinsics.checkParameterIsNotNull(volumeName, "<set-?>");
        realmSet$volumeName(volumeName);
    }

    public final void setDownloaded(boolean downloaded) {
        realmSet$downloaded(downloaded);
    }

    /**
     * Writes the field directly rather than going through realmSet$volumeIndex, unlike the other
     * setters.
     */
    public void setVolumeIndex(int volumeIndex) {
        this.volumeIndex = volumeIndex;
    }

    @Override
    public void realmSet$volumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    public final void setFavorite(boolean favorite) {
        realmSet$favorite(favorite);
    }

    public final boolean isDownloaded() {
        return realmGet$downloaded();
    }

    @Override
    public String realmGet$volumeName() {
        return volumeName;
    }

    @Override
    public void realmSet$thumb(String thumb) {
       this.thumb = thumb;
    }

    @Override
    public void realmSet$downloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public int realmGet$volumeIndex() {
        return  volumeIndex;
    }

    @Override
    public void realmSet$favorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public boolean realmGet$downloaded() {
        return this.downloaded;
    }

    @Override
    public String realmGet$thumb() {
        return this.thumb;
    }

    @Override
    public boolean realmGet$favorite() {
        return this.favorite;
    }

    @Override public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(realmGet$volumeName());
        parcel.writeInt(realmGet$volumeIndex());
        // A boolean is stored as one byte, 1 or 0; the Parcel constructor reads any non-zero byte
        // as true.
        parcel.writeByte(realmGet$downloaded() ? (byte) 1 : 0);
        parcel.writeString(realmGet$thumb());
    }

    public static final class VolumeCreator implements Creator<Volume> {

        @Override public Volume createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new Volume(parcel);
        }

        @Override public Volume[] newArray(int size) {
            return new Volume[size];
        }
    }

    /**
     * Android finds this static field by its name, CREATOR, when it rebuilds a Volume from a
     * Parcel.
     */
    public static final VolumeCreator CREATOR = new VolumeCreator();
}
