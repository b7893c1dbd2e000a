package com.ralvotor.whitelabel.awsPush;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A news category offered in the notification settings. It can be followed only when the
 * category carries a push topic.
 */
public class PushCategory {

    private final String name;
    private final String topicArn;

    public PushCategory(JSONObject categoryObject) {
        name = categoryObject.optString("name");
        // optString gives "" for a missing key, so a category without "topic_arn" is not enabled.
        topicArn = categoryObject.optString("topic_arn");
    }

    public String getName() {
        return name;
    }

    public String getTopicArn() {
        return topicArn;
    }

    public boolean isEnabled() {
        return !TextUtils.isEmpty(topicArn);
    }
}
