/*
 * The builder keeps a default share intent and optional per-package intents. show asks
 * ShareIntentResolver for the activities that take the default intent and builds a titled,
 * vertical bottom sheet with a four-column grid of them. A tap launches a copy of the chosen
 * package's intent, aimed at that exact activity. show reads the intent given to setIntent both
 * for the query and for the fallback chooser.
 */
package com.ralvotor.whitelabel.CustomShare;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralvotor.whitelabel.CustomShare.adapter.ShareTargetAdapter;
import com.ralvotor.whitelabel.CustomShare.util.ShareIntentResolver;
import com.ralvotor.whitelabel.CustomShare.widget.BottomSheetTitleTextView;
import com.ralvotor.whitelabel.CustomShare.widget.GridRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Share sheet: a bottom sheet with the apps that can take the share intent, in a grid. A package
 * can be given its own intent, e.g. a text-only one for an app that takes no image.
 */
public class ShareBuilder {

    private static final int COLUMNS = 4;

    private final Activity activity;
    private Intent intent;
    /**
     * Keyed by package name, so a second intent for the same package replaces the first. Targets
     * come only from the default intent's query, so a package that cannot take the default intent
     * never appears, even with an intent of its own.
     */
    private final Map<String, Intent> packageIntents = new HashMap<>();

    public ShareBuilder(Activity activity) {
        this.activity = activity;
    }

    public ShareBuilder setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    public ShareBuilder addIntentForPackage(Intent intent, String packageName) {
        packageIntents.put(packageName, intent);
        return this;
    }

    /**
     * Without any app for the intent, the system chooser is opened instead of an empty sheet.
     */
    public void show() {
        List<ResolveInfo> targets = new ShareIntentResolver(activity).queryActivities(intent);
        // Example: if no installed app matches the intent, the sheet is never built and the system
        // chooser shows instead.
        if (targets.isEmpty()) {
            activity.startActivity(Intent.createChooser(intent, "Share via"));
            return;
        }
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);

        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        BottomSheetTitleTextView title = new BottomSheetTitleTextView(activity, null);
        title.setText("Share via");
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        sheet.addView(title);

        GridRecyclerView grid = new GridRecyclerView(activity, null);
        grid.setLayoutManager(new GridLayoutManager(activity, COLUMNS));
        grid.setAdapter(new ShareTargetAdapter(new ShareTargetAdapter.ShareTargetListener() {
            @Override
            public void onTargetSelected(ResolveInfo info) {
                String packageName = info.activityInfo.packageName;
                // Copies the stored intent, so setting the component below leaves the default and
                // per-package intents unchanged for later taps.
                Intent target = new Intent(packageIntents.containsKey(packageName) ? packageIntents.get(packageName) : intent);
                // An explicit component sends the intent straight to the tapped activity, with no
                // system chooser.
                target.setComponent(new ComponentName(packageName, info.activityInfo.name));
                activity.startActivity(target);
                // Dismissed only after the launch call, so the sheet closes once the target has
                // been started.
                dialog.dismiss();
            }

            @Override
            public boolean onTargetLongPressed(ResolveInfo info) {
                // Long presses take no action here.
                return false;
            }
        }, targets, activity.getPackageManager()));
        sheet.addView(grid);

        dialog.setContentView(sheet);
        dialog.show();
    }
}
