/*
 * Holds one poll's result snapshot as strings: question, question image, total votes and one
 * OptionResult per option. It is built either from the server result JSON or from PollOption
 * objects already in memory. In the second case only the options are filled and the question
 * fields stay null. PollFragment builds these objects and gives the list that holds them to
 * PollAdapter.
 */
package com.ralvotor.whitelabel.polls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PollData {

    private String question;
    private String questionImage;
    /**
     * Package-private so same-package code can read it directly. Stays empty when the input is
     * null or has no options.
     */
    ArrayList<OptionResult> options = new ArrayList<>();
    private String totalVotes;

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionImage(String questionImage) {
        this.questionImage = questionImage;
    }

    public void setTotalVotes(String totalVotes) {
        this.totalVotes = totalVotes;
    }


    public PollData() {
    }

    /**
     * Copies each option in order. A null or empty list leaves options empty.
     */
    PollData(ArrayList<PollOption> options) {

        if(options != null && options.size() > 0) {
            for(int i =0; i<options.size();i++){
                PollData.OptionResult option=new PollData.OptionResult(options.get(i));
                this.options.add(option);
            }
        }
    }

    /**
     * Expects keys "ques", "ques_img", "total_votes" and "options". optString returns "" for a
     * missing key, so absent fields become empty strings, not null.
     */
    PollData(JSONObject jsonObject) {

        if(jsonObject != null) {
            try {

                setQuestion(jsonObject.optString("ques"));
                setQuestionImage(jsonObject.optString("ques_img"));
                setTotalVotes(jsonObject.optString("total_votes"));

                JSONArray optionsJA = jsonObject.optJSONArray("options");
                if (optionsJA != null && optionsJA.length() > 0) {

                    for(int i =0; i<optionsJA.length();i++){
                        // A non-object entry in the array gives null from optJSONObject. That
                        // still adds an OptionResult whose fields are all null.
                        PollData.OptionResult option=new PollData.OptionResult(optionsJA.optJSONObject(i));
                        this.options.add(option);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * An inner, non-static class, so every instance is tied to an enclosing PollData. The
     * constructors here create them that way.
     */
    public class OptionResult {
        String optionId;
        String value;
        String image;
        String voteCount;
        String votePercentage;
        public String getVotePercentage() {
            return votePercentage;
        }

        public void setOptionId(String optionId) {
            this.optionId = optionId;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setVoteCount(String voteCount) {
            this.voteCount = voteCount;
        }

        public void setVotePercentage(String votePercentage) {
            this.votePercentage = votePercentage;
        }

        /**
         * Takes id, text, image and both vote fields from the option. A null option leaves every
         * field null.
         */
        OptionResult(PollOption option) {
            if (option != null) {
                try {

                    setOptionId(option.id);
                    setValue(option.text);
                    setImage(option.image);
                    setVoteCount(option.voteCount);
                    setVotePercentage(option.votePercentage);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Reads "id", "val", "img", "vote_count" and "vote_percentage". Missing keys become "".
         */
        OptionResult(JSONObject option) {
            if (option != null) {
                try {

                    setOptionId(option.optString("id"));
                    setValue(option.optString("val"));
                    setImage(option.optString("img"));
                    setVoteCount(option.optString("vote_count"));
                    setVotePercentage(option.optString("vote_percentage"));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
