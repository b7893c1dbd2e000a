/*
 * Lists the app's settings as plain text rows. onCreate fills the label list in display order,
 * adding the language and offline-data rows only when the config enables them. A click looks up
 * the label at that position and openEntry dispatches on its text: it starts a screen, calls a
 * helper, or first asks through confirm. The two static helpers are public and also work without
 * an instance of this screen.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.viewerlib.ViewerSettings;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.FeedDatabaseHelper;
import com.ralvotor.whitelabel.config.ProjectsConfig;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Constants;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.io.File;
import java.util.ArrayList;

/**
 * The settings hub: one row per setting, each opening its page or doing its action. Language and
 * offline e-paper data appear only when the config offers them.
 */
public class SettingsActivity extends ThemedActivity {

    /**
     * Public so other code can match this row by the same text.
     */
    public static final String notificationsLabel = "Notifications";

    /**
     * The same list feeds the adapter and the click lookup, so position n always maps to the label
     * shown in row n.
     */
    private final ArrayList<String> entries = new ArrayList<>();

    /**
     * Deletes the directory with everything in it; true when it is gone.
     */
    public static boolean deleteDirectory(File directory) {
        // listFiles returns null when the path is not a directory or cannot be read, and the loop
        // is then skipped.
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Failures in children are not collected. Only the final delete of this
                    // directory decides the result.
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        // Also true when the directory did not exist at all, because delete then fails but exists
        // is false.
        return directory.delete() || !directory.exists();
    }

    /**
     * Whether the config lets the user choose another language edition.
     */
    public static boolean isLanguageChooserEnabled() {
        ProjectsConfig languageConfig = null;
        try {
            // Any missing link in this chain throws, is caught, and leaves the config null, which
            // reads as disabled.
            languageConfig = AppConfig.getCurrent().feedConfig.cmsFeatures.multiSiteConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return languageConfig != null && languageConfig.enabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        try {
            // A tracking failure is logged and does not stop the screen from opening.
            AnalyticsTracker.getInstance(this).trackScreen("Settings", this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupBackToolbar("Settings");

        entries.add(notificationsLabel);
        // The two conditional rows are added or left out here, so the list and its positions vary
        // by config.
        if (isLanguageChooserEnabled()) {
            entries.add(Constants.selectLanguageLabel);
        }
        entries.add(Constants.clearCacheLabel);
        entries.add(Constants.clearBookmarksLabel);
        if (AppConfig.getInstance(this).epaperEnabled) {
            entries.add(Constants.clearOfflineDataLabel);
        }
        entries.add(Constants.sendFeedbackLabel);
        entries.add(Constants.shareAppLabel);
        entries.add(Constants.rateUsLabel);
        entries.add(Constants.aboutUsLabel);
        entries.add(Constants.privacyPolicyLabel);
        entries.add(Constants.termsLabel);
        entries.add(Constants.licensesLabel);

        ListView listView = findViewById(R.id.settingsLV);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatching on the label rather than the position keeps each handler correct
                // when conditional rows are missing.
                openEntry(entries.get(position));
            }
        });
    }

    private void openEntry(String label) {
        // The labels are compared with equals, so every label must be unique and spelled exactly
        // like its constant.
        if (label.equals(notificationsLabel)) {
            startActivity(new Intent(this, NotificationControlActivity.class));
        } else if (label.equals(Constants.selectLanguageLabel)) {
            startActivity(new Intent(this, ChooseLanguage.class));
        } else if (label.equals(Constants.clearCacheLabel)) {
            Helper.showClearCacheDialog(this);
        } else if (label.equals(Constants.clearBookmarksLabel)) {
            // Clearing bookmarks runs only after the user answers Yes.
            confirm(label, new Runnable() {
                @Override
                public void run() {
                    FeedDatabaseHelper.getInstance(SettingsActivity.this).clearBookmarks();
                }
            });
        } else if (label.equals(Constants.clearOfflineDataLabel)) {
            confirm(label, new Runnable() {
                @Override
                public void run() {
                    // The offline e-paper data is cleared by the viewer library itself, only after
                    // the user confirms.
                    ViewerSettings.getInstance().clearCache(SettingsActivity.this);
                }
            });
        } else if (label.equals(Constants.sendFeedbackLabel)) {
            Helper.sendFeedbackEmail(this);
        } else if (label.equals(Constants.shareAppLabel)) {
            Helper.shareAppLink(AppConfig.getInstance(this).appName, AppConfig.getInstance(this).appName, this);
        } else if (label.equals(Constants.rateUsLabel)) {
            // This opens the store page for this app's own package. The Intent carries an explicit
            // scheme, so it goes to whatever handles that link.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        } else {
            // About us, privacy policy, terms and licenses are the pages of ContentActivity.
            startActivity(new Intent(this, ContentActivity.class).putExtra("content", label));
        }
    }

    /**
     * The action runs only on Yes. No just closes the dialog.
     */
    private void confirm(final String label, final Runnable action) {
        new AlertDialog.Builder(this)
                .setTitle(label)
                .setMessage("Are you sure?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The action runs on the main thread, and the "Done" toast follows as soon
                        // as it returns; its result is not checked.
                        action.run();
                        Toast.makeText(SettingsActivity.this, "Done", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
