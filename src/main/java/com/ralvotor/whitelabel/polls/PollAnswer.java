package com.ralvotor.whitelabel.polls;

/**
 * One vote by the user: which option was chosen in which poll, matched to polls by poll id.
 */
public class PollAnswer {
    private String pollId;
    private String optionId;

    public String getPollId() {

        return pollId;
    }

    public void setPollId(String pollId) {

        this.pollId = pollId;
    }

    public String getOptionId() {

        return optionId;
    }

    public void setOptionId(String optionId) {

        this.optionId = optionId;
    }
}
