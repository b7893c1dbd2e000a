/*
 * Callback contract for JSON requests: prepare runs first, then success or error per tag.
 */
package com.android.viewerlib.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface ApiCallback {
    void prepare();
    void onSuccess(JSONObject jsonObject, String tag);
    void onError(VolleyError error, String tag);
}
