package com.android.viewerlib.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the viewer's clip screens: an action bar with a title and a way back, toasts, and a
 * share sheet whose text the screen fills in before calling shareContent.
 */
public class ViewerBaseActivity extends AppCompatActivity {

    protected String shareText = "";
    protected String shareBody = "";
    protected String shareSubject = "";
    /**
     * Null means that app gets shareText.
     */
    protected String whatsappText;
    protected String twitterText;
    protected String facebookText;
    protected File shareImage;

    /**
     * Kept so a new toast cancels the one still showing instead of waiting behind it.
     */
    private Toast toast;

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Offers every app that takes a text share; WhatsApp, Twitter and Facebook get their own
     * text, the others shareText with shareSubject, and the image when one was fetched.
     */
    public void shareContent() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        PackageManager pm = getPackageManager();
        List<ResolveInfo> targets = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intents = new ArrayList<LabeledIntent>();
        for (ResolveInfo target : targets) {
            String packageName = target.activityInfo.packageName;
            String text = shareText;
            // Matched by substring, so any package whose name contains "whatsapp" gets
            // whatsappText.
            if (packageName.contains("whatsapp") && whatsappText != null) {
                text = whatsappText;
            } else if (packageName.contains("twitter") && twitterText != null) {
                text = twitterText;
            } else if (packageName.contains("facebook") && facebookText != null) {
                text = facebookText;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setComponent(new ComponentName(packageName, target.activityInfo.name));
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
            if (shareImage != null) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareImage));
            }
            // The package name is where the icon resource is looked up.
            intents.add(new LabeledIntent(intent, packageName, target.loadLabel(pm), target.icon));
        }
        // Used only when no app was found, since it then heads the chooser alone.
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        // The first app's own intent heads the chooser and the others follow it.
        Intent chooser = Intent.createChooser(intents.isEmpty() ? sendIntent : intents.remove(0), "Share Via");
        // The apps after the first, shown beside it in the chooser.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new LabeledIntent[intents.size()]));
        startActivity(chooser);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow set by setActionBarTitle acts as back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
