package com.ralvotor.whitelabel.awsPush.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Map;

/**
 * Local store of the push client: the device's messaging token, its endpoint and the topic
 * subscriptions. It is the preferences file named after PushManager, which the e-paper screens
 * and AutoCategoryReceiver read subscriptions from.
 */
public class StorageManager {

    /**
     * Key of the messaging token. Package-private, so other classes of the push manager read it
     * through getString.
     */
    static final String DEVICE_TOKEN = "device_token";

    private final SharedPreferences preferences;

    /**
     * The sender id is the one Firebase messaging is set up with in this build, so the token is
     * asked for without it.
     */
    public StorageManager(Context context, String senderId) {
        // The file is named after PushManager, not this class, so the screens that read
        // subscriptions open the same file under that name.
        preferences = context.getSharedPreferences(PushManager.class.getName(), Context.MODE_PRIVATE);
    }

    /**
     * Asks Firebase messaging for this device's token and keeps it. Without a Firebase set-up the
     * request fails and the token stays as stored.
     */
    public void initialize() {
        try {
            // The token is stored only when the task succeeds. A failed task leaves the stored
            // token unchanged, and the catch covers only failures thrown while asking.
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String token) {
                    putString(DEVICE_TOKEN, token);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String getString(String key) {
        // A missing key reads as an empty string, never null.
        return preferences.getString(key, "");
    }

    void putString(String key, String value) {
        // commit writes before returning, so a read that follows, here or by another reader of the
        // file, sees the value.
        preferences.edit().putString(key, value).commit();
    }

    boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * Drops every entry that holds the value, e.g. a subscription stored under both its topic
     * and the caller's key.
     */
    void removeValue(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Removals are collected in one editor and written by the single commit below. Only
        // entries whose value equals the given string match, so non-string values are never
        // removed.
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (value.equals(entry.getValue())) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }
}
