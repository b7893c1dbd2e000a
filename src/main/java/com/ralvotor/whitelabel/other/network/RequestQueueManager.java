/*
 * Holds one application-wide Volley RequestQueue. The queue is created lazily on first use, with a
 * 50 MB disk cache in the app cache directory and an HTTP stack whose TLS connections are checked
 * by CertificatePinningTrustManager. addToRequestQueue tags each request and enqueues it, and the
 * first use starts the queue's dispatcher threads.
 */
package com.ralvotor.whitelabel.other.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.ralvotor.whitelabel.other.networkmanager.CertificatePinningTrustManager;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class RequestQueueManager {
    static RequestQueueManager instance;
    Context context;
    private RequestQueue queue;

    private RequestQueueManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls create only one instance; only the first caller's
     * context is kept, converted to its application context.
     */
    public static synchronized RequestQueueManager getInstance(Context context) {
        if (instance == null)
            instance = new RequestQueueManager(context.getApplicationContext());
        return instance;
    }

    /**
     * Builds a TLS SSLContext whose only trust manager is CertificatePinningTrustManager, so every
     * HTTPS connection made through the queue is checked by it.
     */
    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory factory = null;
        TrustManager[] trustAllCerts = new TrustManager[]{new CertificatePinningTrustManager(context)};
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, null);
            factory = sc.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // null lets HurlStack fall back to the default socket factory
        }
        return factory;
    }

    public RequestQueue getRequestQueue() {
        if (queue == null) {

            // 50 * 1024 * 1024 = 52,428,800 bytes is the maximum cache size.
            Cache cache = new DiskBasedCache(context.getApplicationContext().getCacheDir(), 50 * 1024 * 1024);
            BasicNetwork network = new BasicNetwork(new HurlStack(null, createSslSocketFactory()));
            queue = new RequestQueue(cache, network);
            // Started once here; later calls reuse the same running queue.
            queue.start();
        }
        return queue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // Null or empty tags fall back to "AllRequest", so such requests can still be cancelled
        // together.
        req.setTag(TextUtils.isEmpty(tag) ? "AllRequest" : tag);
        getRequestQueue().add(req);
    }
}
