/*
 * Wraps each POST in a FormJsonRequest and checks the JSON reply for server error codes that call
 * for an app-wide broadcast. It then hands the reply, or the Volley error, to the RequestCallback
 * along with the caller's tag. The callback's onReady runs once, inside the constructor.
 */
package com.android.rwconnectlib.api;

import android.content.Context;
import android.content.Intent;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

public class SessionRequestSender {

    private Context context;
    private RequestCallback callback;

    public SessionRequestSender(Context context, RequestCallback callback){
        this.callback = callback;
        this.context = context;
        this.callback.onReady();
    }

    public void sendRequest(String url, final String tag, HashMap<String, String> params){
        FormJsonRequest jr = new FormJsonRequest(context, Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            public void handleResponse(JSONObject object) {
                try {
                    // Only replies without a true status are checked for error codes; a successful
                    // reply goes straight to the callback.
                    if (!(object != null && object.has("status") &&
                            object.getBoolean("status"))) {
                        if (object.has("error")) {
                            JSONObject errorJson = object.getJSONObject("error");

                            if (errorJson.has("code")) {
                                // Codes 1200 and 1000 each send a broadcast with its own action,
                                // so any registered receiver can react. Other codes send nothing.
                                if (errorJson.getInt("code") == 1200) {
                                    // API deprecated
                                    Intent intent = new Intent();
                                    intent.setAction("android.RWApiDeprecatedReceiver");
                                    context.sendBroadcast(intent);

                                } else if (errorJson.getInt("code") == 1000) {
                                    // Server is down
                                    Intent intent = new Intent();
                                    intent.setAction("android.RWServerDownReceiver");
                                    context.sendBroadcast(intent);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures while reading the error block are logged and swallowed, so the
                    // callback below still runs with the raw object.
                    e.printStackTrace();
                }

                callback.onResponse(object, tag);
            }

            @Override
            public void onResponse(JSONObject object) {
                handleResponse(object);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error, tag);
            }
        });
        jr.setShouldCache(false);
        jr.setTag(tag);
        // Timeout is 20,000 ms with one retry and backoff multiplier 1. Volley grows the timeout
        // by timeout × multiplier, so the retry waits up to 20,000 + 20,000 × 1 = 40,000 ms.
        jr.setRetryPolicy(new DefaultRetryPolicy(20000 /*20 seconds*/, 1, 1f));
        // The queue manager re-tags the request with the URL, replacing the tag set above. The
        // caller's tag still reaches the callbacks because the listeners captured it.
        RequestQueueManager
                .getInstance(context).addToRequestQueue(jr, url);
    }
}
