/*
 * Receives request outcomes, each paired with the tag the request was sent under.
 */
package com.android.rwconnectlib.api;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface RequestCallback {
    void onReady();
    void onResponse(JSONObject jsonObject, String tag);
    void onError(VolleyError error, String tag);
}
