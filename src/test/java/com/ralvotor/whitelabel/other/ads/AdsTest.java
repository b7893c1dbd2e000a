package com.ralvotor.whitelabel.other.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.ShareCardTest;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.utilities.CustomAlertDialogActivity;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServerRule;

/** The ad slots against the ads stand-in: the interstitial rule, a banner on no fill. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Same preferences file name as InterstitialAdManager uses, so the test reads and writes its
     * keys.
     */
    private static final String PREFS = InterstitialAdManager.class.getName();

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/ads");

    private final Application application = RuntimeEnvironment.getApplication();
    // interval 5 minutes, the start and close interstitials on
    private final AppRunner app = new AppRunner("7100201");

    @After
    public void noFill() {
        // The flag is static and outlives a test, so it is cleared after each one, passed or
        // failed, leaving later tests on the no-fill path.
        InterstitialAd.fillForTests = false;
    }

    private long savedTime() {
        return Helper.getLongPreference(application, PREFS, "INTERSTITIAL_TIME_SAVED");
    }

    /** Asks the rule with the last show {@code secondsAgo}; returns whether the ad was shown. */
    private boolean showIfDue(Activity main, long secondsAgo, boolean firstTime) {
        // For example, secondsAgo 21 stores a last show 21000 ms before now.
        long saved = System.currentTimeMillis() - secondsAgo * 1000;
        Helper.putLongPreference(application, PREFS, "INTERSTITIAL_TIME_SAVED", saved);
        Helper.putBooleanPreference(application, PREFS, "INTERSTITIAL_FIRST_TIME", firstTime);
        assertTrue(InterstitialAdManager.getInstance().getInterstitial().isLoaded());
        Helper.showInterstitialIfDue(main);
        shadowOf(Looper.getMainLooper()).idle();
        // Every call clears the first-time flag, whether or not the ad was shown.
        assertFalse(Helper.getBooleanPreference(application, PREFS, "INTERSTITIAL_FIRST_TIME", true));
        // A show writes a fresh time, so any value other than the faked one means the ad was
        // shown.
        return savedTime() != saved;
    }

    /** Helper.showInterstitialIfDue: the first time after 20 seconds, then every i_interval minutes. */
    @Test
    public void theInterstitialIsShownExactlyWhenDue() throws Exception {
        InterstitialAd.fillForTests = true;
        app.launch();
        long launched = System.currentTimeMillis();
        Activity main = app.start(app.run(10000));
        assertEquals(MainActivityNewDesign.class, main.getClass());
        // the splash starts the clock and marks the first time
        assertTrue(savedTime() >= launched - 60000);
        assertTrue(Helper.getBooleanPreference(application, PREFS, "INTERSTITIAL_FIRST_TIME", false));
        shadowOf(Looper.getMainLooper()).idle();

        // With the first-time flag set, 10 s is under the 20 s wait and 21 s is past it.
        assertFalse(showIfDue(main, 10, true));
        assertTrue(showIfDue(main, 21, true));
        // closing it loads the close interstitial
        assertFalse(showIfDue(main, 299, false));
        assertTrue(showIfDue(main, 301, false));
    }

    @Test
    public void theExitScreensBannerCollapsesOnNoFill() throws Exception {
        app.launch();
        Activity main = app.start(app.run(10000));
        // Back on the feed starts the exit screen, which the test must start itself from the next
        // started intent.
        main.onBackPressed();
        Activity exit = app.start(shadowOf(application).getNextStartedActivity());
        assertEquals(CustomAlertDialogActivity.class, exit.getClass());
        LinearLayout slot = exit.findViewById(R.id.linearLayout);
        shadowOf(Looper.getMainLooper()).idle();
        // With no fill the banner slot is hidden and shrunk to height 1, and a monetization event
        // records the failed top banner with status 0.
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(1, slot.getLayoutParams().height);
        Bundle failed = ShareCardTest.firebaseEvent("monetization");
        assertEquals("banner", failed.getString("adType"));
        assertEquals("Banner-top", failed.getString("location"));
        assertEquals(0, failed.getInt("status"));
        // the exit screen still works
        exit.findViewById(R.id.tv_dialog_cancel_two).performClick();
        assertTrue(exit.isFinishing());
    }
}
