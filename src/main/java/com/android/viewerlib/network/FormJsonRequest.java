/*
 * A raw Volley request that sends a map of params as a form-encoded body and turns the reply into
 * a JSONObject for a typed listener. parseNetworkResponse produces the JSONObject or a ParseError.
 * deliverResponse casts the result and hands it to the stored listener. Headers are fixed to a
 * form Content-Type and the library User-Agent.
 */
package com.android.viewerlib.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.viewerlib.common.ViewerUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FormJsonRequest extends Request {

    private Response.Listener<JSONObject> listener;
    private Map<String,String> params;

    public FormJsonRequest(int method, String url, Map<String, String> params,
                       Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // Volley keeps the error listener; only the success listener is held here.
        super(method, url, errorListener);
        this.listener = responseListener;
        this.params = params;
    }

    protected void deliverJsonResponse(JSONObject json) {
        listener.onResponse(json);
    }
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    protected void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse only ever returns JSONObject successes.
        deliverJsonResponse((JSONObject) response);
    }

    /**
     * Replaces Volley's default headers entirely, so no session key is sent with form posts.
     */
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("User-Agent", ViewerUtils.getUserAgent());
        return headers;
    }

    @Override
    protected Map<String,String> getParams() throws AuthFailureError {
        // Volley encodes this map into the body; a null or empty map yields no body.
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with Volley's default when none is
            // given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The cache entry is derived from the response's HTTP cache headers.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both decoding and JSON failures become a ParseError, which Volley routes to the
            // error listener.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

}
