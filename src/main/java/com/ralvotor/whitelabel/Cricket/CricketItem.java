/*
 * A match summary is built from its JSON object. Each field is read with a fallback, so absent
 * keys do not throw, and each of the four innings arrays is loaded into its own list through
 * loadInnings. The Parcel constructor and writeToParcel handle the same eleven strings in the same
 * order, and CREATOR rebuilds items through that constructor. The getters return the fields, and
 * for the innings, the lists themselves.
 */
package com.ralvotor.whitelabel.Cricket;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One match of the recent-matches list. Only the match and team fields go into a Parcel; the
 * innings lists are lost on a round trip, as the score screen fetches the full match by id.
 */
public class CricketItem implements Parcelable {

    /**
     * Android requires this public static CREATOR field to rebuild the item from a Parcel.
     */
    public static final Creator<CricketItem> CREATOR = new Creator<CricketItem>() {
        @Override
        public CricketItem createFromParcel(Parcel in) {
            return new CricketItem(in);
        }

        @Override
        public CricketItem[] newArray(int size) {
            return new CricketItem[size];
        }
    };

    private String matchId;
    private String format;
    private String date;
    private String series;
    private String status;
    private String displayStatus;
    private String inningsPerTeam;
    private String team1Name;
    private String team1ShortName;
    private String team2Name;
    private String team2ShortName;
    /**
     * The lists start empty, so a missing JSON array leaves an empty list rather than null. Items
     * rebuilt from a Parcel also keep these empty lists.
     */
    private ArrayList<CricketMatch.Innings> team1FirstInnings = new ArrayList<>();
    private ArrayList<CricketMatch.Innings> team2FirstInnings = new ArrayList<>();
    private ArrayList<CricketMatch.Innings> team1SecondInnings = new ArrayList<>();
    private ArrayList<CricketMatch.Innings> team2SecondInnings = new ArrayList<>();

    public CricketItem() {
    }

    public CricketItem(JSONObject match) {
        // optString gives an empty string for an absent key, so these fields are not null when
        // built from JSON.
        matchId = match.optString("match_id");
        format = match.optString("format");
        date = match.optString("date");
        series = match.optString("series");
        status = match.optString("status");
        // Only display_status falls back to null, so a caller can tell an absent status from an
        // empty one.
        displayStatus = match.optString("display_status", null);
        inningsPerTeam = match.optString("innings_per_team");
        team1Name = match.optString("team1_name");
        team1ShortName = match.optString("team1_short_name");
        team2Name = match.optString("team2_name");
        team2ShortName = match.optString("team2_short_name");
        // The innings objects need an enclosing match; an empty one serves, as they read only
        // their own JSON.
        CricketMatch owner = new CricketMatch(null);
        loadInnings(owner, match.optJSONArray("team1_1"), team1FirstInnings);
        loadInnings(owner, match.optJSONArray("team2_1"), team2FirstInnings);
        loadInnings(owner, match.optJSONArray("team1_2"), team1SecondInnings);
        loadInnings(owner, match.optJSONArray("team2_2"), team2SecondInnings);
    }

    /**
     * Appends to the given list, so the call order above decides nothing; each key fills its own
     * list.
     */
    private static void loadInnings(CricketMatch owner, JSONArray jsonArray, ArrayList<CricketMatch.Innings> innings) {
        // optJSONArray gives null when the key is absent or is not an array; the list then stays
        // empty.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // owner.new creates the inner Innings bound to the single shared owner, which is
                // the same for all four lists.
                innings.add(owner.new Innings(jsonArray.optJSONObject(i)));
            }
        }
    }

    /**
     * Reads the strings in the order writeToParcel writes them; a null displayStatus comes back as
     * null.
     */
    protected CricketItem(Parcel in) {
        matchId = in.readString();
        format = in.readString();
        date = in.readString();
        series = in.readString();
        status = in.readString();
        displayStatus = in.readString();
        inningsPerTeam = in.readString();
        team1Name = in.readString();
        team1ShortName = in.readString();
        team2Name = in.readString();
        team2ShortName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field. A new field has to go at
        // the same position in both.
        dest.writeString(matchId);
        dest.writeString(format);
        dest.writeString(date);
        dest.writeString(series);
        dest.writeString(status);
        dest.writeString(displayStatus);
        dest.writeString(inningsPerTeam);
        dest.writeString(team1Name);
        dest.writeString(team1ShortName);
        dest.writeString(team2Name);
        dest.writeString(team2ShortName);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public String getMatchId() {
        return matchId;
    }

    public String getFormat() {
        return format;
    }

    public String getDate() {
        return date;
    }

    public String getSeries() {
        return series;
    }

    public String getStatus() {
        return status;
    }

    public String getDisplayStatus() {
        return displayStatus;
    }

    public String getInningsPerTeam() {
        return inningsPerTeam;
    }

    public String getTeam1Name() {
        return team1Name;
    }

    public String getTeam1ShortName() {
        return team1ShortName;
    }

    public String getTeam2Name() {
        return team2Name;
    }

    public String getTeam2ShortName() {
        return team2ShortName;
    }

    /**
     * Returns the list itself, not a copy, so a caller's changes affect this item.
     */
    public ArrayList<CricketMatch.Innings> getTeam1FirstInnings() {
        return team1FirstInnings;
    }

    public ArrayList<CricketMatch.Innings> getTeam2FirstInnings() {
        return team2FirstInnings;
    }

    public ArrayList<CricketMatch.Innings> getTeam1SecondInnings() {
        return team1SecondInnings;
    }

    public ArrayList<CricketMatch.Innings> getTeam2SecondInnings() {
        return team2SecondInnings;
    }
}
