package com.ralvotor.whitelabel.EPaper;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Base of the e-paper screens that share or lay out a grid: a screen fills the share texts (and
 * the image, when it has one) before launchShare, and reads columnCount for its grid.
 */
public class EPaperBaseActivity extends ThemedActivity {

    public Bitmap bitmap;
    public String fullShareText;
    public String shortShareText;
    public String fbShareText;
    public String subjectText;
    public String emailText;
    public String smsText;
    /**
     * Grid columns for the screen's current width.
     */
    public int columnCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Worked out again in onConfigurationChanged, because onCreate does not rerun for changes
        // the activity handles itself.
        columnCount = Helper.getColumnCountForWidth(Helper.getScreenWidth(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        columnCount = Helper.getColumnCountForWidth(Helper.getScreenWidth(this));
    }

    public void setHeaderTitle(String title) {
        setTitle(title);
    }

    /**
     * Shares the full text, with the image when there is one.
     */
    public void launchShare() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, subjectText);
        share.putExtra(Intent.EXTRA_TEXT, fullShareText);
        share.setType("text/plain");
        if (bitmap != null) {
            // Every share adds a new copy of the image to the device's media store.
            String imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, subjectText, null);
            // If the image can't be stored, the share goes out as text only.
            if (imagePath != null) {
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
                // The type becomes an image type only when the stream is attached.
                share.setType("image/*");
            }
        }
        startActivity(Intent.createChooser(share, "Share Using..."));
    }
}
