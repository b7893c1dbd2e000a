package com.ralvotor.whitelabel.awsPush.manager;

import android.content.Context;
import android.text.TextUtils;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.ralvotor.whitelabel.awsPush.CognitoClientManager;

import java.util.UUID;

/**
 * Push client of the app: registers this device as an endpoint of the platform application and
 * subscribes that endpoint to topics. The notification service has no client library in this
 * build, so endpoint and subscriptions are kept in the local store only: an endpoint ARN is the
 * platform application ARN plus an id made on this device, a subscription ARN the topic ARN plus
 * one. Each subscription is stored under its topic ARN and under the caller's key, which is what
 * the screens read to show a subscription.
 */
public class PushManager {

    public interface PushListener {
        void onSuccess();

        void onFailure();
    }

    public interface PushUnsubscribeCallback {
        void onSuccess();

        void onFailure();
    }

    private static final String ENDPOINT_ARN = "endpoint_arn";
    private static final String ENDPOINT_TOKEN = "endpoint_token";
    private static final String ENDPOINT_ENABLED = "endpoint_enabled";

    private final StorageManager storage;
    private final String platformApplicationArn;
    private final String defaultTopicArn;

    /**
     * The credentials, client configuration, topic list and region are what the notification
     * service's client would be built with; the local store needs none of them.
     */
    public PushManager(Context context, StorageManager storage, AWSCredentialsProvider credentialsProvider,
                       String platformApplicationArn, ClientConfiguration clientConfiguration,
                       String defaultTopicArn, String[] topicArns, Regions region) {
        this.storage = storage;
        this.platformApplicationArn = platformApplicationArn;
        this.defaultTopicArn = defaultTopicArn;
    }

    /**
     * The client built by CognitoClientManager, or null when push was never set up.
     */
    public static PushManager getInstance(Context context) {
        CognitoClientManager manager = CognitoClientManager.getInstance();
        // Null until CognitoClientManager has been set up, so every caller must check the result.
        return manager != null ? manager.getClient() : null;
    }

    /**
     * Creates this device's endpoint once and subscribes it to the app's default topic. A later
     * call keeps the endpoint.
     */
    public void register() {
        // Once an endpoint ARN is stored, the endpoint is kept for good.
        if (wasRegistered()) {
            return;
        }
        // For example, application ARN "app" gives "app/" followed by a random UUID. It is stored
        // before the default subscription below: subscribe calls register again, and only this
        // stored ARN makes that inner call return.
        storage.putString(ENDPOINT_ARN, platformApplicationArn + "/" + UUID.randomUUID());
        // The token may still be empty here; setDeviceToken fills it in later.
        storage.putString(ENDPOINT_TOKEN, storage.getString(StorageManager.DEVICE_TOKEN));
        storage.putBoolean(ENDPOINT_ENABLED, true);
        if (!TextUtils.isEmpty(defaultTopicArn)) {
            // Any subscription ARN already stored for the default topic is passed along.
            subscribe(new TopicSubscription(defaultTopicArn, storage.getString(defaultTopicArn)), defaultTopicArn, null);
        }
    }

    /**
     * Keeps the device's new messaging token; a registered endpoint is pointed at it.
     */
    public void setDeviceToken(String token) {
        storage.putString(StorageManager.DEVICE_TOKEN, token);
        // Before registration the token is kept only under DEVICE_TOKEN, which register copies.
        if (wasRegistered()) {
            storage.putString(ENDPOINT_TOKEN, token);
        }
    }

    public boolean wasRegistered() {
        return !TextUtils.isEmpty(storage.getString(ENDPOINT_ARN));
    }

    /**
     * Switches delivery to this device's endpoint on or off; its subscriptions are kept.
     */
    public void setNotificationsEnabled(boolean enabled) {
        // Only the flag changes; the endpoint and its subscriptions stay as they are.
        storage.putBoolean(ENDPOINT_ENABLED, enabled);
    }

    /**
     * Subscribes the endpoint to the topic, registering the device first when needed. A topic the
     * device is already subscribed to keeps its subscription. The listener may be null.
     */
    public void subscribe(TopicSubscription subscription, String key, PushListener listener) {
        // An empty topic fails before anything is registered or stored.
        if (TextUtils.isEmpty(subscription.getTopicArn())) {
            if (listener != null)
                listener.onFailure();
            return;
        }
        register();
        String subscriptionArn = storage.getString(subscription.getTopicArn());
        // An ARN already stored under the topic is reused, so subscribing twice gives the same
        // subscription.
        if (TextUtils.isEmpty(subscriptionArn)) {
            // For example, topic "t" gives "t:" followed by a random UUID.
            subscriptionArn = subscription.getTopicArn() + ":" + UUID.randomUUID();
            storage.putString(subscription.getTopicArn(), subscriptionArn);
        }
        // The caller's key points at the same ARN as the topic entry.
        storage.putString(key, subscriptionArn);
        subscription.setSubscriptionArn(subscriptionArn);
        if (listener != null)
            listener.onSuccess();
    }

    /**
     * Ends the subscription with the given ARN and forgets it under every key. An empty ARN is
     * no subscription and fails. The callback may be null.
     */
    public void unsubscribe(String subscriptionArn, String key, PushUnsubscribeCallback callback) {
        if (TextUtils.isEmpty(subscriptionArn)) {
            if (callback != null)
                callback.onFailure();
            return;
        }
        storage.removeValue(subscriptionArn);
        if (callback != null)
            callback.onSuccess();
    }
}
