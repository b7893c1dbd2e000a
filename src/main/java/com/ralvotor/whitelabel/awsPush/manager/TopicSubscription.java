package com.ralvotor.whitelabel.awsPush.manager;

import android.text.TextUtils;

/**
 * A push topic and this device's subscription to it. The subscription ARN is empty until the
 * device is subscribed.
 */
public class TopicSubscription {

    private final String topicArn;
    private String subscriptionArn;

    public TopicSubscription(String topicArn, String subscriptionArn) {
        this.topicArn = topicArn;
        this.subscriptionArn = subscriptionArn;
    }

    public String getTopicArn() {
        return topicArn;
    }

    public boolean isSubscribed() {
        // A null and an empty ARN both count as not subscribed.
        return !TextUtils.isEmpty(subscriptionArn);
    }

    /**
     * Package-private, so only the manager package changes the subscription state.
     */
    void setSubscriptionArn(String subscriptionArn) {
        this.subscriptionArn = subscriptionArn;
    }
}
