/*
 * Volley request that posts form-encoded parameters and parses the reply body as a single JSON
 * object for one success listener. Headers are built when the request is sent, and they carry the
 * session key from UserPreferences whenever one is stored.
 */
package com.android.rwconnectlib.api;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FormJsonRequest extends Request<JSONObject>{
    private Response.Listener<JSONObject> listener;
    private Map<String , String> params;
    private Context context;

    public FormJsonRequest(Context context, int method, String url, Map<String, String> params,
                           Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener){
        super(method, url, errorListener);
        this.context = context;
        this.listener = responseListener;
        this.params = params;
    }

    protected void notifyListener(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        notifyListener(response);
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String,String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        // The key is read when the headers are built, not at construction, so a key saved or
        // cleared after the request was created is still picked up. A null key simply leaves the
        // header out.
        String session_key = UserPreferences.getUserData(context);
        if(session_key != null){
            headers.put("session-key", session_key);
        }
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try{
            // The charset comes from the Content-Type header, and Volley's parser uses its default
            // charset when none is named.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset
                    (response.headers));
            // The cache entry is derived from the response headers. A body that is valid JSON but
            // not an object, such as an array, raises JSONException and is reported as a
            // ParseError.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        }catch(UnsupportedEncodingException e)  {
            return Response.error(new ParseError((e)));
        }
        catch(JSONException je){
            return Response.error(new ParseError((je)));
        }
    }
}
