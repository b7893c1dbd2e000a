/*
 * Holds one answer choice of a poll, all as strings: id, text, image reference, vote count and
 * vote percentage. Poll builds it from each element of its "options" array and passes it through
 * parcels with CREATOR, reading and writing the five fields in the same order.
 */
package com.ralvotor.whitelabel.polls;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PollOption implements Parcelable {
    String id;
    String text;
    String image;
    String voteCount;
    String votePercentage;

    /**
     * Reads in the exact order writeToParcel writes, so both must change together.
     */
    protected PollOption(Parcel in) {
        id = in.readString();
        text = in.readString();
        image = in.readString();
        voteCount = in.readString();
        votePercentage = in.readString();
    }

    /**
     * A null object leaves all fields null; a missing key becomes an empty string through
     * optString, so an option without "img" has an empty image value rather than null.
     */
    PollOption(JSONObject object) {
        if (object != null) {
            try {
                setId(object.optString("id"));
                setText(object.optString("val"));
                setImage(object.optString("img"));
                setVoteCount(object.optString("vote_count"));
                setVotePercentage(object.optString("vote_percentage"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static final Creator<PollOption> CREATOR = new Creator<PollOption>() {
        @Override
        public PollOption createFromParcel(Parcel in) {
            return new PollOption(in);
        }

        @Override
        public PollOption[] newArray(int size) {
            return new PollOption[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setVoteCount(String voteCount) {
        this.voteCount = voteCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setVotePercentage(String votePercentage) {
        this.votePercentage = votePercentage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(image);
        dest.writeString(voteCount);
        dest.writeString(votePercentage);
    }
}
