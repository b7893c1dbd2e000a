/*
 * Sends a widget_visible event through the service from KibanaApiClient, and a pre-click call
 * through RequestUtil. Both must reach the rule's server with their fields. The event is checked
 * straight after its call; the pre-click is checked only after waiting, since it runs
 * asynchronously.
 */
package com.cyratra.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyratra.android.utils.RequestUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServerRule;

/** The recommendation SDK's event and pre-click call reach the stand-in collector. */
@RunWith(RobolectricTestRunner.class)
public class KibanaApiClientTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/ads");

    @Test
    public void theEventAndThePreClickReachTheCollector() throws Exception {
        JsonObject event = new JsonObject();
        event.addProperty("type", "widget_visible");
        event.addProperty("publisher", "pub-1");
        // execute runs the call on this thread. The event is therefore in the store's
        // mobile_events list by the time it is read.
        assertTrue(KibanaApiClient.getKibanaApiService().sendEvent(event).execute().isSuccessful());
        JSONObject received = server.store().list("mobile_events").getJSONObject(0);
        assertEquals("widget_visible", received.getString("type"));
        assertEquals("pub-1", received.getString("publisher"));

        RequestUtil.performPreClickCallAsync(RuntimeEnvironment.getApplication(), "pub-1", "https://ads.example/click", "android");
        // The pre-click call returns before it is sent, so the test waits until pre_clicks has an
        // entry.
        server.await(() -> server.store().list("pre_clicks").length() > 0);
        JSONObject click = server.store().list("pre_clicks").getJSONObject(0);
        assertEquals("pub-1", click.getString("publisher"));
        // The click URL and the OS arrive as tracking fields. The OS given as "android" is
        // recorded as "Android".
        assertEquals("https://ads.example/click", click.getString("x-tracking-click-url"));
        assertEquals("Android", click.getString("x-tracking-os"));
    }
}
