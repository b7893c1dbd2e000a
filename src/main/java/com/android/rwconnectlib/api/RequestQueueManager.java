/*
 * Holds one process-wide Volley RequestQueue. The queue is created lazily with a disk cache in the
 * app cache directory and an HttpURLConnection-based network, then started at once. getInstance
 * keeps the application context, so the queue outlives any activity that asked for it.
 */
package com.android.rwconnectlib.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public class RequestQueueManager {

    private static Context appContext;
    private static RequestQueueManager instance = null;
    private RequestQueue requestQueue;

    private RequestQueueManager(Context context){
        appContext = context;
        requestQueue = getRequestQueue();
    }

    public static synchronized RequestQueueManager getInstance(Context context){
        if(instance == null){
            instance = new RequestQueueManager(context.getApplicationContext());
        }
        return instance;
    }

    public RequestQueue getRequestQueue(){
        if(requestQueue == null){
            DiskBasedCache cache = new DiskBasedCache(appContext.getCacheDir(),
                    50*1024*1024);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            requestQueue.start();
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> requestPayload, String tag){

        // A null or empty tag is replaced by a fixed default tag, so every queued request has one.
        requestPayload.setTag(TextUtils.isEmpty(tag)?"com.ralvotor.app.core.CustomVolleyRequestQueue":tag);
        getRequestQueue().add(requestPayload);
    }
}
