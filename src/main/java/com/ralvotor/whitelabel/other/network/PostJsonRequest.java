/*
 * Volley POST request that sends params as a form-encoded body and parses the reply as a single
 * JSON object. Its headers add a User-Agent from Helper and, when present, a session key from
 * UserPreferences. Decoding uses the charset named in the response headers; an unsupported charset
 * or text that is not a JSON object becomes a ParseError, which goes to the error listener.
 */
package com.ralvotor.whitelabel.other.network;

import android.content.Context;

import com.android.rwconnectlib.api.UserPreferences;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom class for POST requests that will make api calls through
 * application/x-www-form-urlencoded content type
 *
 */

public class PostJsonRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> listener;
    private Map<String, String> params;
    private Context context;

    public PostJsonRequest(Context context, int method, String url, Map<String, String> params,
                           Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        // Logging is toggled at construction, so the debug line below follows the current build
        // type.
        Logger.loggingActive = Helper.isDebugBuild(context);
        Logger.debug("API_CALL", "post_request- " + url);

        this.listener = responseListener;
        this.params = params;
        this.context = context;
    }

    protected void handleResponse(JSONObject response) {
        this.listener.onResponse(response);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        this.handleResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", Helper.getSharedStateValue());
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        // Read for each request, so the header reflects the stored user data at send time; it is
        // left out when null.
        String userData = UserPreferences.getUserData(context);
        if (userData != null)
            headers.put("session-key", userData);
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes these into the body; a null or empty map sends no body.
        return this.params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // When the headers name no charset, parseCharset falls back to ISO-8859-1.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

}
