/*
 * Builds LVDOBrowserActivity with an extra_url and reaches its private views through
 * ReflectionHelpers by field name. Renaming webView, refreshButton, backButton or closeButton
 * breaks these tests. The first test checks the first load, reload, going back only when the
 * WebView has history, and how its WebViewClient tells web links from store links. The second test
 * checks the close button.
 */
package com.elmelia.ads.lw.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The ads' in-app browser: opens extra_url, goes back, refreshes, hands store links out, closes. */
@RunWith(RobolectricTestRunner.class)
public class LVDOBrowserActivityTest {
    @Test
    public void opensItsUrlAndHandsStoreLinksToOtherApps() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LVDOBrowserActivity.class)
                .putExtra("extra_url", "https://ads.example/landing");
        LVDOBrowserActivity browser = Robolectric.buildActivity(LVDOBrowserActivity.class, intent).setup().get();
        WebView webView = ReflectionHelpers.getField(browser, "webView");
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://ads.example/landing", shadow.getLastLoadedUrl());

        ((ImageButton) ReflectionHelpers.getField(browser, "refreshButton")).performClick();
        // Refresh asks the WebView to reload the page rather than loading the URL again.
        assertEquals(1, shadow.getReloadInvocations());
        ImageButton back = ReflectionHelpers.getField(browser, "backButton");
        back.performClick();
        // With no history, back does not call goBack. Once setCanGoBack(true) is set, the same
        // click calls it once.
        assertEquals(0, shadow.getGoBackInvocations());
        shadow.setCanGoBack(true);
        back.performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        // web links stay in the browser, a store link opens outside and closes it
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://ads.example/next"));
        // true means the client handles the link: it starts an ACTION_VIEW intent for the URL and
        // then finishes the browser.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://play.google.com/store/apps/details?id=x"));
        Intent outside = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=x", outside.getDataString());
        assertTrue(browser.isFinishing());
    }

    @Test
    public void closeEndsTheBrowser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LVDOBrowserActivity.class)
                .putExtra("extra_url", "https://ads.example/landing");
        LVDOBrowserActivity browser = Robolectric.buildActivity(LVDOBrowserActivity.class, intent).setup().get();
        ((ImageView) ReflectionHelpers.getField(browser, "closeButton")).performClick();
        assertTrue(browser.isFinishing());
    }
}
