/*
 * Issues JSON GET requests and form-encoded POST requests through the shared Volley queue, and
 * reports every outcome to a single ApiCallback together with the caller's tag. The constructor
 * calls prepare on the callback before any request can be made. GET requests build their headers
 * when the request is sent, adding a session-key only when a token exists, plus a User-Agent.
 * getFreshJsonObject chooses between the network and the disk cache. It uses the cached body only
 * when the device is offline and a cached string exists. Otherwise it evicts the cache entry and
 * fetches.
 */
package com.android.viewerlib.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.utility.ViewerLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    private ApiCallback callback;
    private Context context;

    /**
     * prepare fires inside the constructor, so the callback must be non-null and ready to handle
     * it before this returns.
     */
    public ApiClient(Context context, ApiCallback callback) {
        this.callback = callback;
        this.context = context;
        this.callback.prepare();
    }

    /**
     * shouldCache is unboxed by setShouldCache, so passing null throws a NullPointerException.
     */
    public void getJsonObject(String url, Boolean shouldCache, final String tag) {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        ApiClient.this.callback.onSuccess(response, tag);
                    }
                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                ApiClient.this.callback.onError(error, tag);
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                String sessionKey = ViewerUtils.getRwToken(context);
                // With no token, the request still goes out carrying only the User-Agent header.
                if (sessionKey != null) {
                    headers.put("session-key", sessionKey);
                }
                headers.put("User-Agent", ViewerUtils.getUserAgent());
                return headers;
            }
        };

        jsonObjReq.setShouldCache(shouldCache);
        // addToRequestQueue sets the tag again, using the url, so the queue's tag becomes the url;
        // callbacks still receive the caller's tag through the closure.
        jsonObjReq.setTag(tag);
        // Volley retry policy: 20 s initial timeout and one retry. Backoff multiplier 1.0 grows
        // the timeout by itself, so the retry waits 40 s.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
        VolleySingleton.getInstance(context).addToRequestQueue(jsonObjReq, url);
    }

    /**
     * Params travel as a form body via FormJsonRequest, whose headers carry no session-key.
     */
    public void postJsonObject(String url, final String tag, HashMap<String,String> params){

        ViewerLog.debugTagged("public_key pininig url getPOSTJsonObject >>",url);
        FormJsonRequest jsonObjReq = new FormJsonRequest(Request.Method.POST,url,params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        ApiClient.this.callback.onSuccess(response, tag);
                    }
                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                ApiClient.this.callback.onError(error, tag);
            }
        });
        // POST replies are never stored in the disk cache.
        jsonObjReq.setShouldCache(false);
        jsonObjReq.setTag(tag);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));

        VolleySingleton.getInstance(context).addToRequestQueue(jsonObjReq, url);
    }

    public void getFreshJsonObject(final String url, Boolean shouldCache, final String tag) {
        ViewerLog.debugTagged("public_key pininig url getFreshJSONObject >>", url);
        VolleySingleton volleySingleton = VolleySingleton.getInstance(context);
        // Index 0 reads the cache entry keyed "0:" + url.
        String cachedJsonString = volleySingleton.getCachedString(url, context, 0);
        // Trace: online → fetch; offline with no cached string → fetch, and any failure reaches
        // onError; offline with a cached string → the else branch answers synchronously from
        // cache.
        if (ViewerUtils.isNetworkAvailable(context) || cachedJsonString == null) {
            // remove cache, then make a request
            VolleySingleton volleySingleton2 = VolleySingleton.getInstance(context.getApplicationContext());
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            ApiClient.this.callback.onSuccess(response, tag);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    ApiClient.this.callback.onError(error, tag);
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    String sessionKey = ViewerUtils.getRwToken(context);
                    if (sessionKey != null) {
                        headers.put("session-key", sessionKey);
                    }
                    headers.put("User-Agent", ViewerUtils.getUserAgent());
                    return headers;
                }
            };

            // Evicts any entry stored under this request's cache key before the request is queued,
            // so the reply cannot be served from disk.
            volleySingleton2.getRequestQueue().getCache().remove(jsonObjReq.getCacheKey());
            // The reply is always written to the disk cache here.
            jsonObjReq.setShouldCache(true);
            jsonObjReq.setTag(tag);
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));

            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjReq, url);
        } else {
            // A parse failure leaves this null, and the null is what gets delivered.
            JSONObject cachedJsonObject = null;
            try {
                cachedJsonObject = new JSONObject(cachedJsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If the cached text is not valid JSON, onSuccess receives null.
            this.callback.onSuccess(cachedJsonObject, tag);
        }

    }
}
