/*
 * Checks how the PDF viewer hands off a volume that already has saved reading progress. A Document
 * is created and its progress saved, then the viewer is started with only the volume id. The test
 * reads the activity that was launched next. The assertions tie the saved page to that intent's
 * page extra and require the PDF viewer to finish itself once it has handed over.
 */
package com.android.viewerlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.android.viewerlib.R;
import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.utility.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PdfViewerActivityTest {

    @Test
    public void lastReadVolumeOpensInTheLightViewerAtItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewerSettings.initialize(app);
        // The id here must match the volume_id put on the intent below. The saved progress of 5 is
        // the value later expected in current_page_no.
        Document.create("42", "12 March", "", "", "newspaper", "7", "Daily Times", "0.00").saveProgress(5);

        Intent intent = new Intent(app, PdfViewerActivity.class).putExtra("volume_id", "42");
        // setup() drives create, start and resume before returning, so the next started activity
        // can be read straight away without idling the looper.
        PdfViewerActivity activity = Robolectric.buildActivity(PdfViewerActivity.class, intent).setup().get();

        assertEquals("Daily Times", ((TextView) activity.findViewById(R.id.header_bar_value)).getText().toString());
        // No HD viewer is configured, so the volume goes to the image viewer at the page last read.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("current_page_no", 0));
        assertEquals("42", ((Document) next.getSerializableExtra("document")).getVid());
        assertTrue(activity.isFinishing());
    }
}
