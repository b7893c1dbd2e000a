/*
 * Builds SettingsActivity from the feed config plus the texts and address the settings pages need,
 * and works the screen through its ListView. `rows` reads the adapter's labels. `tap` finds a row
 * by label, clicks it, idles the main looper and returns any activity it started. `answer` checks
 * the showing dialog's message and clicks a button. Optional rows depend on config keys, so tests
 * that need them add "epaper" or "multiplesites". Each confirmation row is tapped once to decline
 * and once to accept, with the files or bookmarks checked in between.
 */
package com.ralvotor.whitelabel.commonActivites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.viewerlib.download.FileStorage;
import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.FeedDatabaseHelper;
import com.ralvotor.whitelabel.FeedActivities.FeedScreens;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.NewsItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen's rows, each reaching its page, intent or clean-up. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application application = RuntimeEnvironment.getApplication();

    /** The feed tests' config with the texts and address the settings pages show. */
    private static JSONObject config() throws Exception {
        // Adds three keys on top of the feed config: the feedback address used in the mail intent,
        // and the two texts shown on their content pages.
        return FeedScreens.config().put("feedback_eid", "letters@publisher.example")
                .put("privacy_policy", "We keep no data of yours.").put("terms_condition", "Read at your own risk.");
    }

    private static SettingsActivity openSettings(JSONObject config) {
        // The config is installed before the activity is built, and the tests read the rows right
        // after setup with no further idle.
        FeedScreens.useConfig(config);
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static List<String> rows(SettingsActivity settings) {
        // The row labels are the adapter's items themselves, cast to String.
        ListAdapter adapter = ((ListView) settings.findViewById(R.id.settingsLV)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((String) adapter.getItem(i));
        }
        return rows;
    }

    /** Taps the row of {@code label}; returns the intent it started, if any. */
    private static Intent tap(SettingsActivity settings, String label) {
        // indexOf gives the first row with the label, or -1 if there is none; the test then fails
        // and names the label instead of clicking position -1.
        int position = rows(settings).indexOf(label);
        if (position < 0) {
            fail("no row " + label);
        }
        ((ListView) settings.findViewById(R.id.settingsLV)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // This is null when the row started no activity, as with the rows that only open a dialog.
        return shadowOf(settings).getNextStartedActivity();
    }

    /** Answers the dialog that is showing with {@code button}. */
    private static void answer(String message, int button) {
        // Takes the first dialog AppRunner reports; the idle after the click lets the dialog's
        // action run before the caller asserts.
        AlertDialog dialog = (AlertDialog) AppRunner.dialogs().get(0);
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void languageAndOfflineDataRowsShowOnlyWhereTheConfigOffersThem() throws Exception {
        // With the base config there are ten rows, and neither Select Language nor Clear Offline
        // Data is among them.
        assertEquals(List.of("Notifications", "Clear Cache", "Clear Bookmarks", "Send Feedback", "Share App",
                "Rate Us & Review", "About Us", "Privacy Policy", "Terms and Conditions", "Licenses"), rows(openSettings(config())));

        // "epaper" with s = 1 adds Clear Offline Data, and a "multiplesites" block with s true and
        // two projects adds Select Language; they land at indexes 4 and 1.
        JSONObject config = config().put("epaper", new JSONObject().put("s", 1));
        config.getJSONObject("settings").getJSONObject("cms_features").put("multiplesites", new JSONObject("{\"s\": true,"
                + " \"projects\": [{\"n\": \"English\", \"k\": \"1\"}, {\"n\": \"Marathi\", \"k\": \"2\"}]}"));
        List<String> rows = rows(openSettings(config));
        assertEquals("Select Language", rows.get(1));
        assertEquals("Clear Offline Data", rows.get(4));
    }

    @Test
    public void rowsOpenTheirScreensAndSendTheConfigsAddressAndTheStoreLink() throws Exception {
        SettingsActivity settings = openSettings(config());
        // Rate Us uses the http store link, while the share text further down carries the same
        // link with https.
        String store = "http://play.google.com/store/apps/details?id=" + application.getPackageName();

        assertEquals(NotificationControlActivity.class.getName(), tap(settings, "Notifications").getComponent().getClassName());
        assertEquals(store, tap(settings, "Rate Us & Review").getDataString());

        Intent mail = tap(settings, "Send Feedback");
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        // The mailto data carries subject and body after "?", so the address is the part before
        // it.
        assertEquals("letters@publisher.example", mail.getData().getSchemeSpecificPart().split("\\?")[0]);
        assertTrue(mail.getDataString().startsWith("mailto:letters@publisher.example?subject=Feedback For Eesanje Android App&body="));

        // Share App starts a chooser, and the send intent travels inside it as EXTRA_INTENT.
        Intent share = tap(settings, "Share App").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Eesanje", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is built from the app name, a powered-by line, a download line and the
        // https store link, joined by newlines.
        assertEquals("Eesanje\n-- powered by publisher.example\nDownload Eesanje official app:\n"
                + store.replace("http:", "https:"), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theLanguageRowOpensTheChooser() throws Exception {
        JSONObject config = config();
        config.getJSONObject("settings").getJSONObject("cms_features").put("multiplesites", new JSONObject("{\"s\": true,"
                + " \"projects\": [{\"n\": \"English\", \"k\": \"1\"}, {\"n\": \"Marathi\", \"k\": \"2\"}]}"));
        // The same multiplesites block makes the row appear, and tapping it opens ChooseLanguage.
        assertEquals(ChooseLanguage.class.getName(), tap(openSettings(config), "Select Language").getComponent().getClassName());
    }

    @Test
    public void eachContentPageShowsItsText() throws Exception {
        SettingsActivity settings = openSettings(config());
        // Each entry pairs a row label with the text its page must show; Licenses is compared with
        // the app's own licenses string resource.
        String[][] pages = {{"About Us", "A small publisher's news"}, {"Privacy Policy", "We keep no data of yours."},
                {"Terms and Conditions", "Read at your own risk."}, {"Licenses", application.getString(R.string.licenses)}};
        for (String[] page : pages) {
            Intent intent = tap(settings, page[0]);
            // tap only records the started intent, so it is used here to build ContentActivity by
            // hand.
            AppCompatActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
            assertEquals(page[0], content.getSupportActionBar().getTitle().toString());
            assertEquals(page[1], ((TextView) content.findViewById(R.id.contentTV)).getText().toString());
        }
    }

    @Test
    public void clearCacheAsksThenDeletesTheCacheFolders() throws Exception {
        SettingsActivity settings = openSettings(config());
        // A file in a folder under the cache dir; accepting the dialog must remove the folder
        // itself, not just empty it.
        File pictures = new File(application.getCacheDir(), "pictures");
        pictures.mkdirs();
        Files.write(new File(pictures, "a.jpg").toPath(), new byte[]{1, 2, 3});

        tap(settings, "Clear Cache");
        answer("Are you sure you want to clear your Cache", DialogInterface.BUTTON_NEGATIVE);
        // Declining leaves the cached file in place.
        assertTrue(new File(pictures, "a.jpg").exists());

        tap(settings, "Clear Cache");
        answer("Are you sure you want to clear your Cache", DialogInterface.BUTTON_POSITIVE);
        assertFalse(pictures.exists());
    }

    @Test
    public void clearBookmarksAsksThenEmptiesTheBookmarks() throws Exception {
        SettingsActivity settings = openSettings(config());
        FeedDatabaseHelper database = FeedDatabaseHelper.getInstance(application);
        // One bookmark is stored directly through the FeedDatabaseHelper singleton, so there is
        // something to clear.
        database.insertBookmark(new NewsItem(new JSONObject().put("id", "1000").put("t", "Nation story 1")));
        assertEquals(1, database.getBookmarks().size());

        tap(settings, "Clear Bookmarks");
        answer("Are you sure?", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, database.getBookmarks().size());

        tap(settings, "Clear Bookmarks");
        answer("Are you sure?", DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, database.getBookmarks().size());

        // bookmarking goes on working after the clear
        database.insertBookmark(new NewsItem(new JSONObject().put("id", "1001").put("t", "Nation story 2")));
        assertEquals(1, database.getBookmarks().size());
    }

    @Test
    public void clearOfflineDataAsksThenDeletesTheStoredIssues() throws Exception {
        // The epaper key makes the Clear Offline Data row show.
        SettingsActivity settings = openSettings(config().put("epaper", new JSONObject().put("s", 1)));
        // A folder with a file under FileStorage's primary storage path; accepting the dialog
        // removes the whole folder.
        File issue = new File(FileStorage.getPrimaryStoragePath(application), "vol-1");
        issue.mkdirs();
        Files.write(new File(issue, "page1.pdf").toPath(), new byte[]{1, 2, 3});

        tap(settings, "Clear Offline Data");
        answer("Are you sure?", DialogInterface.BUTTON_POSITIVE);
        assertFalse(issue.exists());
    }
}
