/*
 * Checks how CurrentVolume counts the downloaded pages of volume 201. The volume is first queued
 * in the download database through ViewerJobManager, then opened with a page count of 2, and pages
 * are recorded one at a time. The helpers read three results: the row's downloadPages column, the
 * text of the notification posted under id 201, and whether an allPagesAvailable broadcast for
 * volume 201 was sent.
 */
package com.android.viewerlib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.events.ViewerEvents;
import com.android.viewerlib.serviceManager.DownloadDatabase;
import com.android.viewerlib.utility.ViewerJobManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CurrentVolumeTest {

    static int downloadedPages(String volumeId) {
        // The cursor comes back from getVolumeByVid already usable for getInt, and it is closed
        // once the count is read.
        Cursor row = new DownloadDatabase().getVolumeByVid(volumeId);
        int pages = row.getInt(row.getColumnIndex("downloadPages"));
        row.close();
        return pages;
    }

    static boolean announcedComplete(Application app) {
        return shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> ViewerEvents.allPagesAvailable.equals(i.getAction()) && "201".equals(i.getStringExtra("volume_id")));
    }

    static String notificationText(Application app) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 201, the same number as the volume id used in the
        // test.
        return shadowOf(manager).getNotification(201).extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void volumeIsCompleteOnceEachPageIsRecorded() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets up the settings with the application ahead of the database and volume calls.
        ViewerSettings.initialize(app);
        // queued for download with its progress shown
        ViewerJobManager.dispatchVolumeToDb("201", "newspaper", true, "Daily Times", null, false, "8", "Daily Times", null, "0.00");
        CurrentVolume.openVolume(app, "201", "Daily Times", "8", "Daily Times");
        CurrentVolume.setPageCount(2);

        CurrentVolume.recordPageDownload(app, 1);
        // Recording page 1 a second time does not count again. The count stays at 1 and the
        // progress text reads 1/2.
        CurrentVolume.recordPageDownload(app, 1);
        assertEquals(1, downloadedPages("201"));
        assertEquals("Download in progress 1/2", notificationText(app));
        assertFalse(announcedComplete(app));

        // The second distinct page brings the count up to the page count of 2. That switches the
        // notification to "Download complete" and sends the broadcast.
        CurrentVolume.recordPageDownload(app, 2);
        assertEquals(2, downloadedPages("201"));
        assertEquals("Download complete", notificationText(app));
        assertTrue(announcedComplete(app));
    }
}
