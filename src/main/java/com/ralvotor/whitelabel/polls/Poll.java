/*
 * Holds one poll built from a JSON object: its question, dates, settings and a list of PollOption
 * entries, all stored as strings except an integer position. The same data can cross Android
 * components as a Parcelable, where the parcel constructor reads fields in the order writeToParcel
 * writes them. Sorting polls through compareTo puts higher position values first.
 */
package com.ralvotor.whitelabel.polls;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Poll implements Parcelable, Comparable {
    /**
     * Sort key read from "poll_position"; optInt gives 0 when the key is missing or not numeric,
     * so such polls share position 0.
     */
    private int position;
    private String id;
    private String startDate;
    private String endDate;
    private String question;
    private String questionImage;
    private String multipleChoiceAllowed;
    private String choiceCount;
    private String resultType;
    private String voteLabel;
    private String status;

    /**
     * Created empty by the initializer, so the parcel constructor can append into it and a poll
     * built from a null JSON object still has a non-null, empty list.
     */
    public ArrayList<PollOption> options = new ArrayList<>();

    /**
     * Reads the strings, then position, then options, in the same order writeToParcel writes them;
     * reordering either side shifts every later value into the wrong field.
     */
    protected Poll(Parcel in) {
        id = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        question = in.readString();
        questionImage = in.readString();
        multipleChoiceAllowed = in.readString();
        choiceCount = in.readString();
        resultType = in.readString();
        voteLabel = in.readString();
        status = in.readString();
        position = in.readInt();
        in.readTypedList(options, PollOption.CREATOR);
    }

    /**
     * A null object leaves every string field null, position 0 and options empty; otherwise any
     * missing string key becomes an empty string through optString.
     */
    public Poll(JSONObject object) {
        if (object != null) {
            try {
                setPollId(object.optString("id"));
                setStartDate(object.optString("sdt"));
                setEndDate(object.optString("edt"));
                setQuestion(object.optString("ques"));
                setQuestionImage(object.optString("ques_img"));
                setMultipleChoiceAllowed(object.optString("mc_alwd"));
                setChoiceCount(object.optString("no_of_choices"));
                setResultType(object.optString("res_type"));
                setVoteLabel(object.optString("vb_lbl"));
                setStatus(object.optString("poll_status"));
                setPosition(object.optInt("poll_position"));

                // optJSONArray returns null when "options" is absent or not an array, and the null
                // check turns that into an empty options list.
                JSONArray optionsArray = object.optJSONArray("options");
                if (optionsArray != null && optionsArray.length() > 0) {
                    for(int i=0; i < optionsArray.length(); i++) {
                        // optJSONObject gives null for an entry that is not an object, and
                        // PollOption then keeps null fields for that entry instead of it being
                        // skipped.
                        options.add(new PollOption(optionsArray.optJSONObject(i)));
                    }
                }
            } catch (Exception ex) {
                // The exception is only printed, so fields set before it keep their values and the
                // rest stay at their defaults.
                ex.printStackTrace();
            }
        }
    }

    public int getPosition() {
        return position;
    }

    /**
     * Subtracts this position from the other one, giving descending order: with this at 3 and the
     * other at 1 the result is 1 - 3 = -2, so position 3 sorts first.
     */
    public int comparePosition(Poll compareTo) {
        return compareTo.position - this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPollId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestionImage(String questionImage) {
        this.questionImage = questionImage;
    }

    public String getQuestionImage() {
        return questionImage;
    }

    public void setMultipleChoiceAllowed(String multipleChoiceAllowed) {
        this.multipleChoiceAllowed = multipleChoiceAllowed;
    }

    public String getMultipleChoiceAllowed() {
        return multipleChoiceAllowed;
    }

    public void setChoiceCount(String choiceCount) {
        this.choiceCount = choiceCount;
    }

    public String getChoiceCount() {
        return choiceCount;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getResultType() {
        return resultType;
    }

    public void setVoteLabel(String voteLabel) {
        this.voteLabel = voteLabel;
    }

    public String getVoteLabel() {
        return voteLabel;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int compareTo(Object o) {
        // The cast throws ClassCastException when compared with anything other than a Poll.
        Poll poll = (Poll) o;
        return comparePosition(poll);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(question);
        dest.writeString(questionImage);
        dest.writeString(multipleChoiceAllowed);
        dest.writeString(choiceCount);
        dest.writeString(resultType);
        dest.writeString(voteLabel);
        dest.writeString(status);
        dest.writeInt(position);
        dest.writeTypedList(options);
    }

    public static final Creator<Poll> CREATOR = new Creator<Poll>() {
        @Override
        public Poll createFromParcel(Parcel in) {
            return new Poll(in);
        }

        @Override
        public Poll[] newArray(int size) {
            return new Poll[size];
        }
    };
}
