package com.ralvotor.whitelabel.polls;

import java.util.Arrays;
import java.util.List;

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

    /**
     * The chosen options: a vote on several options keeps their ids comma-separated, e.g. "4,7,".
     */
    public List<String> getOptionIds() {

        return Arrays.asList(optionId.split(","));
    }
}
