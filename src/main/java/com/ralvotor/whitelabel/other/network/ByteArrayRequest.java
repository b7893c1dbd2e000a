/*
 * Volley request that returns the raw response body as bytes, with no decoding, and keeps the
 * latest response's headers in the public responseHeaders field for the caller to read. Caching is
 * turned off in the constructor, and params are sent as the request's form parameters.
 */
package com.ralvotor.whitelabel.other.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

public class ByteArrayRequest extends Request<byte[]> { //Retrieves byte array.

    private final Response.Listener<byte[]> listener;
    /**
     * Written on Volley's network thread during parsing; read it from the listener, which runs
     * after parsing.
     */
    public Map<String, String> responseHeaders;
    private Map<String, String> params;

    public ByteArrayRequest(int method,
                            String url,
                            Response.Listener<byte[]> listener,
                            Response.ErrorListener errorListener,
                            HashMap<String, String> params) {

        super(method, url, errorListener);
        this.setShouldCache(false);
        this.listener = listener;
        this.params = params;
    }

    protected void handleResponse(byte[] response) {
            this.listener.onResponse(response);
    }


    @Override
    protected void deliverResponse(byte[] response) {
        this.handleResponse(response);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        responseHeaders = response.headers;
        // Cache headers are still parsed, but because shouldCache is false no cache entry is
        // stored.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

}
