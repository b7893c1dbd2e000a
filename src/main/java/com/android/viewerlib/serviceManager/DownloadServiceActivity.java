package com.android.viewerlib.serviceManager;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.utility.ViewerJobManager;

import java.util.ArrayList;

/**
 * "My Downloads": the volumes queued for offline reading, newest first, with their progress; a
 * tap opens a volume, the delete button removes it and its pages.
 */
public class DownloadServiceActivity extends AppCompatActivity {

    private DownloadItemAdapter adapter;
    private DownloadDatabase downloadDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("My Downloads");
        ListView listView = new ListView(this);
        setContentView(listView);
        downloadDatabase = new DownloadDatabase();
        // The list is built once from a cursor over all queued volumes.
        adapter = new DownloadItemAdapter(this, downloadDatabase.getAllVolumes(), 0);
        listView.setAdapter(adapter);
    }

    public void openPdf(String volumeId) {
        ViewerSettings.getInstance().openVolume(this, "pdf", volumeId, false);
    }

    /**
     * id is the row's _id in the download table.
     */
    public void deleteVolumeAt(int id) {
        Cursor cursor = downloadDatabase.getVolumeById(id);
        // With no matching row nothing is deleted, but the list is still refreshed below.
        if (cursor != null && cursor.getCount() > 0) {
            ArrayList<String> volumeIds = new ArrayList<String>();
            volumeIds.add(cursor.getString(cursor.getColumnIndex("vid")));
            // The deletion goes through ViewerJobManager with a one-item list.
            ViewerJobManager.deleteLastReads(volumeIds);
        }
        if (cursor != null) {
            cursor.close();
        }
        // A fresh cursor is swapped in so the removed row leaves the list.
        adapter.changeCursor(downloadDatabase.getAllVolumes());
    }

    @Override
    protected void onDestroy() {
        // The adapter is given no cursor, so the last one is let go with the activity.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
