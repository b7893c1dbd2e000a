package com.ralvotor.whitelabel.kotlinFiles.epaper;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.aq;
import io.realm.internal.m;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A Realm model for one e-paper volume that can also be passed in a Parcel. Its fields are read
 * and written through the aq accessor methods.
 */
public class Volume extends RealmObject implements Parcelable, aq {

    private String volumeName;
    private int volumeIndex;
    private boolean downloaded;
    private String thumb;
    private boolean favorite;

    public Volume(String volumeName, int volumeIndex, boolean downloaded, String thumb, boolean favorite) {
        if (this instanceof m) {
            ((m) this).L_();
        }
        // Only volumeName and thumb are checked for null; the flags and the index are primitives.
        Intrinsics.b(volumeName, "volumeName");
        Intrinsics.b(thumb, "thumb");
        b(volumeName);
        setVolumeIndex(volumeIndex);
        c(downloaded);
        c(thumb);
        d(favorite);
    }
    public Volume() {
        // Mask 31 sets all five default bits, so every field takes its default: "" for both
        // strings, 0 for the index and false for both flags.
        this(null, 0, false, null, false, 31, null);
        if (this instanceof m) {
            ((m) this).L_();
        }
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Each set bit of i2 replaces the matching argument with its default: bit 1 name, 2 index, 4
     * downloaded, 8 thumb, 16 favorite. For example, 16 only resets favorite.
     */
    public Volume(String str, int i, boolean z, String str2, boolean z2, int i2, DefaultConstructorMarker marker) {
        this((i2 & 1) != 0 ? "" : str, (i2 & 2) != 0 ? 0 : i, (i2 & 4) != 0 ? false : z, (i2 & 8) != 0 ? "" : str2, (i2 & 16) != 0 ? false : z2);
        if (this instanceof m) {
            ((m) this).L_();
        }
    }

    /**
     * The read order must match writeToParcel: name, index, downloaded byte, thumb. favorite is
     * not written, so mask 16 resets it to false.
     */
    public Volume(Parcel parcel) {
        this(parcel.readString(), parcel.readInt(), parcel.readByte() != (byte) 0, parcel.readString(), false, 16, null);
        if (this instanceof m) {
            ((m) this).L_();
        }
    }

    public final int getVolumeIndex() {
        return d();
    }

    public final void updateVolumeIndex(int i) {
        setVolumeIndex(i);
    }

    public final void setVolumeName(String str) {
        Intrinsics.b(str, "<set-?>");
        b(str);
    }

    public final void setDownloaded(boolean z) {
        c(z);
    }

    public void setVolumeIndex(int volumeIndex) {
        this.volumeIndex = volumeIndex;
    }

    @Override
    public void b(String volumeName) {
        this.volumeName = volumeName;
    }

    public final void setFavorite(boolean z) {
        d(z);
    }

    public final boolean isDownloaded() {
        return e();
    }

    @Override
    public String c() {
        return volumeName;
    }

    @Override
    public void c(String thumb) {
       this.thumb = thumb;
    }

    @Override
    public void c(boolean loadingVolume) {
        this.downloaded = loadingVolume;
    }

    @Override
    public int d() {
        return  volumeIndex;
    }

    @Override
    public void d(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public boolean e() {
        return this.downloaded;
    }

    @Override
    public String f() {
        return this.thumb;
    }

    @Override
    public boolean g() {
        return this.favorite;
    }

    /**
     * favorite is not written here, so a parcelled copy always comes back unmarked.
     */
    @Override public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.b(parcel, "parcel");
        parcel.writeString(c());
        parcel.writeInt(d());
        parcel.writeByte(e() ? (byte) 1 : 0);
        parcel.writeString(f());
    }

    public static final class VolumeCreator implements Creator<Volume> {

        @Override public Volume createFromParcel(Parcel parcel) {
            Intrinsics.b(parcel, "parcel");
            return new Volume(parcel);
        }

        @Override public Volume[] newArray(int i) {
            return new Volume[i];
        }
    }

    public static final VolumeCreator CREATOR = new VolumeCreator();
}
