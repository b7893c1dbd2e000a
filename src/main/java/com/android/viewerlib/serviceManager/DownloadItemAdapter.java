/*
 * Fills each row of the downloads list from a downloadservice cursor. For every row it shows the
 * name, the thumbnail, the size of the volume's cache folder and a progress percentage. It also
 * tags the card and buttons with the row's vid or _id. Clicks call back into the hosting
 * DownloadServiceActivity, which opens a volume by vid or deletes it by _id.
 */
package com.android.viewerlib.serviceManager;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.viewerlib.ViewerResources;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.download2.DownloadPaths;
import com.android.viewerlib.views.MyTextView;

import java.io.File;

public class DownloadItemAdapter extends androidx.cursoradapter.widget.CursorAdapter {

    private Cursor cursor;
    private Context context;
    private final com.androidquery.AQuery imageLoader;
    private DownloadServiceActivity activity;

    /**
     * The context is cast to DownloadServiceActivity, so the list must be hosted by one. The flags
     * argument is not forwarded; the superclass gets 0.
     */
    public DownloadItemAdapter(Context context, Cursor c, int flags) {
        super(context, c, 0);
        this.context = context;
        this.activity = (DownloadServiceActivity) context;
        this.cursor = c;
        this.imageLoader = new com.androidquery.AQuery(this.context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(ViewerResources.Layout.download_service_item, parent, false);
    }

    @Override
    public void bindView(final View view, Context context, Cursor cursor) {
        RelativeLayout container = view.findViewById(ViewerResources.Id.rlContainer);
        CardView iv_download = view.findViewById(ViewerResources.Id.cv);
        ImageView iv_item_image = view.findViewById(ViewerResources.Id.iv_item_image);
        TextView name = view.findViewById(ViewerResources.Id.tv_item_name);
        TextView progress_size = view.findViewById(ViewerResources.Id.tv_progress);
        ProgressBar progressBar = view.findViewById(ViewerResources.Id.progressbar);
        ImageView iv_delete = view.findViewById(ViewerResources.Id.iv_delete);
        MyTextView iv_clear = view.findViewById(ViewerResources.Id.iv_clear);

        // set tag for boxes
        iv_download.setTag(cursor.getString(cursor.getColumnIndex("vid")));
        // The card's tag holds the vid string, while delete and clear hold the integer _id; the
        // click handlers below read these tags back.
        iv_delete.setTag(cursor.getInt(cursor.getColumnIndex("_id")));
        iv_clear.setTag(cursor.getInt(cursor.getColumnIndex("_id")));

        // read the row's values
        String aVolId = cursor.getString(cursor.getColumnIndex("vid"));
        String volumeName = cursor.getString(cursor.getColumnIndex("name"));
        String thumbURL = cursor.getString(cursor.getColumnIndex("thumbURL"));
        int isProcessed = cursor.getInt(cursor.getColumnIndex("is_processed"));
        int downloadPages = cursor.getInt(cursor.getColumnIndex("downloadPages"));
        int totalPages = cursor.getInt(cursor.getColumnIndex("totalPages"));
        int downloadPercent = 0;
        // Integer division: 7 of 20 pages gives 35, and a totalPages of 0 leaves the value at 0.
        if (totalPages > 0) downloadPercent = downloadPages * 100 / totalPages;

        name.setText(volumeName);

        // show the size of the volume's cached files
        File path = new File(DownloadPaths.buildCacheRoot(context, aVolId));
        // Whole megabytes rounded down, so a folder under 1 MB counts as 0 and the size label is
        // hidden.
        long folder_size_mb = ViewerUtils.getFolderSize(path) / (1024 * 1024);

        if (folder_size_mb > 0) {
            iv_clear.setVisibility(ViewGroup.VISIBLE);
            iv_clear.setText(folder_size_mb+" MB");
        } else {
            iv_clear.setVisibility(ViewGroup.GONE);
        }

        if (thumbURL != null) {
            String fullUrl = ViewerUtils.resolveUrl(thumbURL);
            // Loaded through AQuery with memory and file caching both on; a null thumbURL skips
            // loading.
            new com.androidquery.AQuery(this.context).id(iv_item_image).image(fullUrl, true, true);
        }

        // Shown as complete when the row is processed with all pages counted, or when
        // downloadPages exceeds totalPages. A skipped row (2) shows its actual percentage.
        if ((isProcessed==1 && totalPages == downloadPages) || downloadPercent>100) {
            progressBar.setIndeterminate(false);
            progressBar.setProgress(100);
            progress_size.setText("100%");

        } else {
            progressBar.setIndeterminate(false);
            progressBar.setProgress(downloadPercent);
            progress_size.setText(downloadPercent + "%");
        }

        iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int id = Integer.parseInt(v.getTag().toString());
                String vid = v.getTag().toString();
                // Opens the volume by the vid stored in the card's tag.
                activity.openPdf(vid);
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // aVolId is captured from this bind for the tracking label.
                String cName = "Download Delete : "+aVolId;
                ViewerUtils.trackEvent(DownloadItemAdapter.this.context, cName
                        , "Clicked", "My Downloads", 0);

                // The delete button's tag is the row _id, which is passed to deleteVolumeAt.
                int id = Integer.parseInt(v.getTag().toString());
                activity.deleteVolumeAt(id);
            }
        });

    }

    public void updateCursor(Cursor cursor) {
    }
}
