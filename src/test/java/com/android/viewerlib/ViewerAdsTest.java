package com.android.viewerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.utility.AnalyticsTracker;
import com.android.viewerlib.utility.DatabaseHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.ralvotor.whitelabel.FeedActivities.FeedScreens;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StandInServerRule;

/**
 * The viewer's ads and analytics, set up by the app (its config's e-paper, HD mode and viewer
 * analytics id), reading the free issue 101: the banner on no fill, the interstitial's moments
 * (seconds, swipes, count per volume) and the hits its Google Analytics tracker is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerAdsTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/viewer");

    /** The viewer's database and settings outlive the test's Application: each test starts anew and leaves HD off. */
    @Before
    public void newDatabase() {
        // Clearing the singleton makes DatabaseHelper create a new instance bound to this test's
        // Application.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
    }

    @After
    public void hdOff() {
        // The config turns HD on, and the setting outlives the test, so it is turned off for tests
        // that expect the light viewer.
        ViewerSettings.getInstance().setHdViewerEnabled(false);
        newDatabase();
    }

    /** Issue 101 in the PDF viewer, once its first page is drawn; the viewer set up by the app's config. */
    private ActivityController<PdfViewerActivity> openAsTheAppSetsUp() throws Exception {
        JSONObject config = FeedScreens.config().put("epaper", new JSONObject().put("s", 1));
        // isHdEpaper 1 opens the issue in the HD viewer, and rwanalyticsid is the id every hit
        // carries as &tid.
        config.getJSONObject("settings").put("isHdEpaper", 1).put("rwanalyticsid", "UA-100-1");
        // the trackers outlive the test's Application
        ReflectionHelpers.setStaticField(AnalyticsTracker.class, "clientTracker", null);
        // The edited config must be in place before the viewer is opened, because it is read as
        // the viewer opens.
        FeedScreens.useConfig(config);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<PdfViewerActivity> pdf = ReadIssueJobTest.open(Robolectric.setupActivity(Activity.class), "101");
        ViewPager pager = pdf.get().findViewById(R.id.ViewPages);
        // The first page must be drawn before pages are turned or hits are checked.
        server.await(() -> ReadIssueHdJobTest.drawn(pager, 1));
        return pdf;
    }

    /** The last hit of the event {@code category}/{@code action} the viewer's tracker was sent, or null. */
    private static Map<String, String> hit(String category, String action) {
        List<Map<String, String>> hits = ReflectionHelpers.getField(
                ReflectionHelpers.<Tracker>getStaticField(AnalyticsTracker.class, "clientTracker"), "hits");
        // Other threads append to the tracker's hits, so they are copied under its lock and only
        // the copy is scanned.
        synchronized (hits) {
            hits = new ArrayList<>(hits);
        }
        Map<String, String> last = null;
        for (Map<String, String> hit : hits) {
            // A later matching hit replaces an earlier one.
            if (category.equals(hit.get("&ec")) && action.equals(hit.get("&ea"))) last = hit;
        }
        return last;
    }

    /** Turns to the page at {@code index}, the last ad {@code secondsAgo}; whether that was an interstitial's moment. */
    private static boolean turnTo(PdfViewerActivity pdf, int index, long secondsAgo) {
        // lastAdTimestamp is in seconds: with secondsAgo 90 it is set 90 s before now.
        long lastAd = System.currentTimeMillis() / 1000L - secondsAgo;
        ReflectionHelpers.setField(pdf, "lastAdTimestamp", lastAd);
        ((ViewPager) pdf.findViewById(R.id.ViewPages)).setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        // The viewer rewrites the stamp when the turn is an interstitial moment, so any change
        // counts as a moment.
        return (long) ReflectionHelpers.getField(pdf, "lastAdTimestamp") != lastAd;
    }

    @Test
    public void theBannerStaysHiddenOnNoFillAndADueInterstitialIsAskedForOnLeavingEachTrackedWithTheConfigsId() throws Exception {
        PdfViewerActivity pdf = openAsTheAppSetsUp().get();
        ViewGroup slot = pdf.findViewById(R.id.r_ad);
        // The banner's failure is reported asynchronously.
        server.await(() -> hit("Ads-BANNER", "failed") != null);
        assertEquals(View.GONE, slot.getVisibility());
        // The hidden slot still holds its AdView.
        assertTrue(slot.getChildAt(0) instanceof AdView);
        assertEquals("UA-100-1", hit("Ads-BANNER", "failed").get("&tid"));

        // page 3, the last ad 90 seconds ago (the viewer's interval): leaving asks for the interstitial
        assertTrue(turnTo(pdf, 2, 90));
        // Turning the page only marks the moment; the interstitial is requested on leaving.
        assertNull(hit("Ads-INTERSTITIAL", "failed"));
        pdf.onBackPressed();
        server.await(() -> hit("Ads-INTERSTITIAL", "failed") != null);
        assertEquals("UA-100-1", hit("read_mode:full", "pdf").get("&tid"));
    }

    @Test
    public void theInterstitialsMomentIsAnOddPageAfterItsSecondsUpToItsCountPerVolume() throws Exception {
        PdfViewerActivity pdf = openAsTheAppSetsUp().get();
        // page 2: every second page counts
        assertFalse(turnTo(pdf, 1, 91));
        // page 3 before 90 seconds
        assertFalse(turnTo(pdf, 2, 80));
        // pages 1 and 3 from 90 seconds on, until more than 10 have come in this volume
        int moments = 0;
        for (int i = 0; i < 12; i++) {
            // Each turn alternates items 0 and 2 (pages 1 and 3) with the interval met.
            if (turnTo(pdf, i % 2 == 0 ? 0 : 2, 90)) moments++;
        }
        // Of 12 due turns, 11 count, and the 12th is refused by the per-volume count.
        assertEquals(11, moments);
        pdf.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // With the count used up, leaving requests no interstitial.
        assertNull(hit("Ads-INTERSTITIAL", "failed"));
    }
}
