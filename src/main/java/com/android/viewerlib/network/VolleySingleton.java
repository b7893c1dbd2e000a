/*
 * Keeps one process-wide Volley RequestQueue, backed by a 50 MiB disk cache and a TLS socket
 * factory built on PinningTrustManager. getInstance creates the singleton lazily from the first
 * context passed in. The constructor builds and starts the queue at once. getCachedString reads
 * raw cached bodies by index and url, and addToRequestQueue tags requests and enqueues them.
 */
package com.android.viewerlib.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class VolleySingleton {
    /**
     * Set once by the constructor from the first caller's context; cache directory and trust
     * manager both use it.
     */
    private static Context appContext;
    private static VolleySingleton instance;
    private RequestQueue requestQueue;

    private static String lastTag;

    private VolleySingleton(Context context) {
        appContext = context;
        requestQueue = getRequestQueue();
    }

    /**
     * Synchronized so concurrent first calls create one instance; context arguments after the
     * first are ignored.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }


    private SSLSocketFactory createSslSocketFactory() {
        TrustManager[] byPassTrustManagers = new TrustManager[] { new PinningTrustManager(appContext) };

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate; a null SecureRandom selects the
            // default source.
            sslContext.init(null, byPassTrustManagers, null);
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return null;
    }

    public RequestQueue getRequestQueue() {

        if (requestQueue == null) {
            // 50 × 1024 × 1024 = 52,428,800 bytes.
            int DISK_CACHE_SIZE = 50 * 1024 * 1024;
            DiskBasedCache cache = new DiskBasedCache(appContext.getCacheDir(), DISK_CACHE_SIZE);

            Network network = new BasicNetwork(new HurlStack(null, createSslSocketFactory()));

            requestQueue = new RequestQueue(cache, network);
            // Starting the queue launches its cache and network dispatcher threads.
            requestQueue.start();
        }

        return requestQueue;
    }

    /**
     * Looks up key cache_index + ":" + url, e.g. 0 and "u" give "0:u". It decodes the body as
     * UTF-8, and returns null when the entry is absent or any failure occurs, including running
     * out of memory.
     */
    public String getCachedString(String url, Context context, int cache_index){
        String jsonString = null;

        try {
            VolleySingleton volleySingleton = VolleySingleton.getInstance(context);
            Cache.Entry entry = volleySingleton.getRequestQueue().getCache().get(cache_index + ":" + url);
            if (entry != null) {
                String data = new String(entry.data, "UTF-8");
                jsonString = data;

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oe){
            oe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonString;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? "com.ralvotor.app.core.CustomVolleyRequestQueue" : tag);
        // lastTag records the raw argument, even when it was empty and the default tag was used.
        lastTag = tag;
        getRequestQueue().add(req);

    }


}
