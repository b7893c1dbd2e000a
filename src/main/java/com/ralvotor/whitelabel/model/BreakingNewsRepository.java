/*
 * Fetches breaking news for the chosen language and reports the outcome through a callback. The
 * constructor stores the context, opens the AppConfig preferences and starts one fetch right away.
 * Calling fetchBreakingNews again starts another fetch. The request URL is
 * AppConfig.breakingNewsUrl followed by a language code and a stored sent-on value. The listener
 * saves an accepted response's JSON and a timestamp to preferences before calling back.
 */
package com.ralvotor.whitelabel.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;

import org.json.JSONObject;

public class BreakingNewsRepository {
    private Context context;
    private SharedPreferences preferences;
    private String cachedResponse = "";

    public BreakingNewsRepository(Context context, BreakingNewsCallback breakingNewsCallback) {
        this.context = context;
        if (preferences == null) {
            preferences = context.getSharedPreferences("AppConfig", context.MODE_PRIVATE);
        }

        fetchBreakingNews(breakingNewsCallback);
    }


    public String fetchBreakingNews(BreakingNewsCallback callback) {

        String languageRef = "";
        try {
            // The language saved under the ChooseLanguage key takes priority. A failure to read it
            // is logged and treated as empty, which falls back to the value from
            // Helper.stringFromJNI.
            languageRef = Helper.getStringPreference(context, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (languageRef == null || TextUtils.isEmpty(languageRef)) {
            languageRef = Helper.stringFromJNI("eesanje");
        }

        String sentOnString = Helper.getStringPreference(context, MyFirebaseMessagingService.class.getName(), "breaking_sent_on");
        // For example, a language of "en" and a sent-on value of "123" append "en/123" to the base
        // URL.
        String urlString = AppConfig.breakingNewsUrl + languageRef + "/" + sentOnString;
        ApiClient.getInstance(context).sendJsonRequest(urlString, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {
                        // The JSON text goes to the BreakingNewsLoader preferences and the
                        // response time goes to AppConfig. Both are written before onSuccess is
                        // called.
                        if (response.optBoolean("status")) {
                            cachedResponse = response.toString();
                            Helper.putStringPreference(context, BreakingNewsLoader.class.getSimpleName(), "BREAKING_NEWS_SAVED_DATA", response.toString());
                            preferences.edit().putLong("BREAKING_NEWS_RESPONSE_TIME", System.currentTimeMillis()).commit();
                            callback.onSuccess(cachedResponse);
                        }
                    } else {
                        callback.onFailure();
                    }

                } catch (Exception exception) {
                    callback.onFailure();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure();
            }
        },false);

        // Returns whatever cachedResponse holds at this moment. It changes only inside the
        // listener, so a fresh result arrives through the callback.
        return cachedResponse;

    }

    public interface BreakingNewsCallback {
        void onSuccess(String response);

        void onFailure();
    }
}
