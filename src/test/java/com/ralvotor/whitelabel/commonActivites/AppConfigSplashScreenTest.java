/*
 * Starts the launcher against the server rule's appstart data through an AppRunner built with the
 * meta key. Work the launch does in the background is awaited by polling: first the saved config
 * preference, then the downloaded title font, then the main looper's clock for the splash delay.
 * The last two tests set the system property native-lib.eesanje to another key before launching to
 * reach the retry and update dialogs.
 */
package com.ralvotor.whitelabel.commonActivites;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.Constants;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.StandInServerRule;

/** The launcher loads the app config of the meta key, starts the app's services and moves on. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigSplashScreenTest {
    /**
     * The meta key whose config the server's store holds; the first test compares the saved
     * preference with that record's data object.
     */
    static final String KEY = "7100001";

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/appstart");

    private final Application application = RuntimeEnvironment.getApplication();
    private final AppRunner app = new AppRunner(KEY);

    /**
     * Reads the saved config preference; the tests treat an empty string as nothing saved yet.
     */
    private String savedConfig() {
        return Helper.getStringPreference(application, "AppConfig", "AppConfigData");
    }

    @Test
    public void loadsAndKeepsTheConfigAndItsFontsThenMovesOnAfterTheSplashTime() throws Exception {
        app.launch();
        // The config arrives from the server off the test thread, so the test polls until it is
        // saved.
        server.await(() -> !savedConfig().isEmpty());
        // Only the record's "data" object is kept, and its string form must match exactly.
        assertEquals(server.store().find("configs", "meta_key", KEY).getJSONObject("data").toString(), savedConfig());

        byte[] served = Files.readAllBytes(Paths.get(getClass().getClassLoader().getResource("stand-in/appstart/files/fonts/title.ttf").toURI()));
        File font = new File(Helper.getFontsDirectory(application), Constants.titleFontFile);
        // The font file grows as it downloads, so the wait is for its full length before the bytes
        // are compared; a partial file would fail the array check.
        server.await(() -> font.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(font.toPath()));

        int splashTime = application.getResources().getInteger(R.integer.splash_time);
        // Moving the clock to 100 ms short of splash_time must start nothing, and the next 100 ms
        // must start the next screen. The hand-off is therefore pinned to the splash delay: with a
        // splash_time of 3000, the clock moves to 2900, then to 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splashTime - 100));
        assertNull(shadowOf(application).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the config offers two languages and none is chosen yet
        assertEquals(ChooseLanguage.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        // The launcher finishes itself as it starts the chooser.
        assertTrue(app.current().isFinishing());
    }

    @Test
    public void aConfigThatCannotBeHadOffersToRetry() throws Exception {
        // A key the server's store has no config for, which makes the launch end in the Network
        // Error dialog.
        System.setProperty("native-lib.eesanje", "7199999");
        app.launch();
        server.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Error.", shadowOf(dialog).getTitle().toString());

        // The key is set back before Retry so the second request finds the config, and the launch
        // then goes on as a normal start.
        System.setProperty("native-lib.eesanje", KEY);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.await(() -> !savedConfig().isEmpty());
        // Three seconds of looper time are enough to pass the splash delay after the retried load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ChooseLanguage.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOutdatedVersionIsAskedToUpdate() throws Exception {
        // The config for this key marks the running version as no longer supported.
        System.setProperty("native-lib.eesanje", "7100002");
        app.launch();
        server.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This version of Test News is no longer supported. Please update the app.", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens this package's store page.
        Intent store = shadowOf(application).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + application.getPackageName(), store.getDataString());
        // Nothing is saved when the config is for an outdated version.
        assertTrue(savedConfig().isEmpty());
    }
}
