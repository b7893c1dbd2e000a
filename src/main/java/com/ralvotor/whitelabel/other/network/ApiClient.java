/*
 * Singleton front end that builds Volley requests and hands them to the shared RequestQueueManager
 * queue, tagged with their URL. GET requests carry a User-Agent and, when one is available, a
 * session key, and they can opt in or out of the disk cache. POST requests go through
 * PostJsonRequest and report back through ApiCallback. Both kinds use a 20-second timeout with one
 * retry, and cancelRequests(tag) cancels by that URL tag.
 */
package com.ralvotor.whitelabel.other.network;

import android.content.Context;

import com.android.rwconnectlib.LogoutManager;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.logging.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiClient {
    private static ApiClient instance;
    /**
     * Per-attempt timeout in seconds; it is multiplied by 1000 for Volley's millisecond retry
     * policy.
     */
    int timeoutSeconds = 20;
    ApiCallback callback = null;
    private Context context;

    private ApiClient() {
    }

    public static ApiClient getInstance(Context context) {
        if (instance == null)
            instance = new ApiClient();
        // Reassigned on every call, always to the application context, so the singleton does not
        // hold an Activity.
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * sendJsonRequest and postRequest tag requests with their URL, so pass the URL here to cancel
     * them.
     */
    public void cancelRequests(String tag) {
        RequestQueueManager.getInstance(context).getRequestQueue().cancelAll(tag);
    }

    public void sendJsonRequest(String url, Response.Listener<JSONObject> responseListener,
                                Response.ErrorListener errorListener, boolean isCache) {

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url,
                (JSONObject) null, responseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Headers are built when Volley sends the request, so a session key stored after
                // queuing is still picked up.
                headers.put("User-Agent", Helper.getSharedStateValue());
                String userData = LogoutManager.getInstance().getSessionKey(context);
                if (userData != null)
                    headers.put("session-key", userData);
                return headers;
            }
        };

        // Gives a 20000 ms initial timeout and 1 retry, with a backoff multiplier of 1 so the
        // retry keeps the same timeout.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(timeoutSeconds * 1000, 1, 1f);
        jsonRequest.setRetryPolicy(retryPolicy);
        // Turns the global debug logging on or off on every GET call, depending on whether the
        // build is a debug build.
        Logger.loggingActive = Helper.isDebugBuild(context);
        Logger.debug("API_CALL", url);

        jsonRequest.setShouldCache(isCache);
        RequestQueueManager.getInstance(context).addToRequestQueue(jsonRequest, url);
    }


    /**
     * The callback is captured by the two listeners rather than stored in the callback field; it
     * must be non-null, because both success and error paths call it.
     */
    public void postRequest(String url, HashMap<String, String> params, final ApiCallback callback) {

        PostJsonRequest jsonRequest = new PostJsonRequest(context, Request.Method.POST,
                url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }

        });

        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(timeoutSeconds * 1000, 1, 1f);
        jsonRequest.setRetryPolicy(retryPolicy);
        RequestQueueManager.getInstance(context).addToRequestQueue(jsonRequest, url);

    }


    public interface ApiCallback {
        void onSuccess(JSONObject response);

        void onError(VolleyError error);
    }
}
