/*
 * Opens the main screen through AppRunner with config 7100004 and checks the prompts it raises. On
 * start it may show an update offer and, on some manufacturers, an auto-start request, both as
 * AlertDialogs. Pressing back starts CustomAlertDialogActivity to confirm the exit. prompts()
 * reads each showing dialog's message, so the tests compare prompts by count and text.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.CustomAlertDialogActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import stub.server.StandInServerRule;

/** The prompts of the main screen: app update (design.appupgrade), auto-start, exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenPromptsTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/appstart");

    private final Application application = RuntimeEnvironment.getApplication();
    // a config with one language, a newer app version and the custom exit screen
    private final AppRunner app = new AppRunner("7100004");

    /**
     * With one language in the config, the launch is expected to go straight to the main screen,
     * with no language chooser in between.
     */
    private Activity openMainScreen() throws InterruptedException {
        app.launch();
        Activity main = app.start(app.run(10000));
        assertEquals(MainActivityNewDesign.class, main.getClass());
        return main;
    }

    /** The messages of the dialogs that are showing. */
    private static List<String> prompts() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : AppRunner.dialogs()) {
            messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
        }
        return messages;
    }

    @Test
    public void offersTheNewVersionAndAsksAVendorPhoneForAutoStart() throws Exception {
        // The manufacturer set before launch is what brings the auto-start request. With the
        // default build, as in the next test, only the update offer shows.
        ShadowBuild.setManufacturer("Xiaomi");
        openMainScreen();
        assertEquals(2, prompts().size());
        assertEquals("Version 2.0 is out", prompts().get(0));
        assertTrue(prompts().get(1).startsWith("To deliver notification properly we need auto start permission"));
        // Showing the auto-start request is recorded in Helper's own preferences under
        // action_taken_for_push.
        assertTrue(Helper.getBooleanPreference(application, Helper.class.getName(), "action_taken_for_push", false));

        ((AlertDialog) AppRunner.dialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the button's click handling before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the store page of this app's own package, read from the
        // application's shadow because the start goes through the application.
        assertEquals("http://play.google.com/store/apps/details?id=" + application.getPackageName(),
                shadowOf(application).getNextStartedActivity().getDataString());
    }

    @Test
    public void theUpdateIsOfferedAgainOnlyAfterItsInterval() throws Exception {
        openMainScreen();
        assertEquals(1, prompts().size());
        // Dismissing leaves the offer unanswered, so only the interval decides when it comes back.
        AppRunner.dialogs().get(0).dismiss();

        app.start(new Intent(application, MainActivityNewDesign.class));
        // A second start right away shows nothing, because the saved_date of the last offer is too
        // recent.
        assertEquals(0, prompts().size());
        // the config's interval is 24 hours: let the last offer be a day old
        SharedPreferences offers = application.getSharedPreferences(MainActivityNewDesign.class.getName(), 0);
        // Moving the stored time back by exactly the 24-hour interval, instead of clearing it, is
        // enough for the next start to offer again.
        offers.edit().putLong("saved_date", offers.getLong("saved_date", 0) - TimeUnit.HOURS.toMillis(24)).commit();
        app.start(new Intent(application, MainActivityNewDesign.class));
        assertEquals(1, prompts().size());
    }

    @Test
    public void backAsksBeforeLeavingTheApp() throws Exception {
        Activity main = openMainScreen();
        // Back starts the exit prompt through the application, so it is read from the
        // application's shadow, not the activity's.
        main.onBackPressed();
        Intent prompt = shadowOf(application).getNextStartedActivity();
        assertEquals(CustomAlertDialogActivity.class.getName(), prompt.getComponent().getClassName());

        Activity exit = app.start(prompt);
        assertNotNull(AppRunner.withText(exit.getWindow().getDecorView(), "Are you sure you want to exit the app?"));
        // The view button confirms the exit, and the prompt activity finishes itself.
        exit.findViewById(R.id.tv_dialog_view).performClick();
        assertTrue(exit.isFinishing());
    }
}
