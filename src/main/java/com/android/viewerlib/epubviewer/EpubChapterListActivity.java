/*
 * Lists the chapters of the open book and returns the one the user taps. The rows come from the
 * static chapter list on EpubViewerActivity, which must already be filled before this screen
 * starts, and the row matching the current_page extra is highlighted. A tap finishes with
 * RESULT_OK and the row index. Back finishes without setting a result, which the platform reports
 * to the caller as RESULT_CANCELED.
 */
package com.android.viewerlib.epubviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.viewerlib.ViewerResources;
import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.utility.Document;

public class EpubChapterListActivity extends Activity {

    /**
     * The 1-based chapter number from the launching intent. The default 0, used when the extra is
     * absent, highlights no row.
     */
    private int currentPage;
    private Context context;
    private String token;

    /**
     * Leaves with no result data, so the caller gets RESULT_CANCELED and no chapter index.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(ViewerResources.Anim.slide_in_right,
                ViewerResources.Anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        context = this;


        currentPage = intent.getIntExtra("current_page", 0);


        // Used only for the Document below, so the intent must carry extras with a "document"
        // entry.
        Bundle bundle = intent.getExtras();

        setContentView(ViewerResources.Layout.epubviewer_tableofcontents);

        token = ViewerUtils.getRwToken(context);

        ListView lv = findViewById(ViewerResources.Id.toc);

        final ChapterListAdapter adapter = new ChapterListAdapter(this);

        lv.setDividerHeight(1);
        lv.setAdapter(adapter);

        // The result is the 0-based row index as a string under "Clicked Topic": tapping the row
        // labelled "4." returns "3".
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {

                Intent data = new Intent();
                // returns the selected chapter
                data.putExtra("Clicked Topic", position + "");

                // notifies that a chapter has been selected.
                setResult(RESULT_OK, data);
                ViewerUtils.trackEvent(context, "Toc", "selected", "EpubChapterListActivity", 0);
                finish();
                overridePendingTransition(ViewerResources.Anim.slide_in_right,
                        ViewerResources.Anim.slide_out_right);
            }
        });
        // A message naming the table-of-contents screen, the book and the app version is logged
        // once per creation.
        String fragment = "";
        String sessionKey = null;

        Document item = (Document) bundle.getSerializable("document");
        if (token != null) {
            // read the stored token value only when a session exists
            sessionKey = ViewerSettings.getInstance()
                    .getRwTokenValue(context);
        }
        if (sessionKey != null) {
            fragment = "Epubviewer : TOC : " + item.getTitleId() + " : "
                    + item.getTitleName() + " #AppVersion : " + ViewerUtils.getAppVersion(getApplicationContext());

        } else {

            fragment = "Epubviewer : TOC : " + item.getTitleId() + " : "
                    + item.getTitleName() + " #AppVersion : " + ViewerUtils.getAppVersion(getApplicationContext());
        }
        ViewerUtils.logMessage(context, fragment);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed on key-up and closes the screen with the slide animation instead of the
        // default transition.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // MUST return true to consume the up event.
            closeActivity();
            return true;
        } else {

            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * getCount and getView read EpubViewerActivity.chapters on every call, so the rows show
     * whatever that shared list holds when the list is drawn.
     */
    protected class ChapterListAdapter extends BaseAdapter {

        private Context context;

        public ChapterListAdapter(Context context) {
            this.context = context;

        }

        @Override
        public int getCount() {
            return EpubViewerActivity.chapters.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are the row positions; the click listener works from the position it receives.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater li = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A fresh row is inflated on every call instead of reusing convertView, so the
            // highlighted background set below never carries over to another chapter's row.
            convertView = li.inflate(
                    ViewerResources.Layout.epubviewer_adapterlayout, parent, false);

            ((TextView) convertView.findViewById(ViewerResources.Id.tv_chapter_name))
                    .setText("" + EpubViewerActivity.chapters.get(position).getTitle());
            ((TextView) convertView.findViewById(ViewerResources.Id.tv_chapter_no))
                    .setText((position + 1) + ".");
            // currentPage is 1-based and position is 0-based. With current_page 3, the row at
            // position 2, numbered "3.", gets the selected style.
            if (position == currentPage - 1) {
                ((LinearLayout) convertView.findViewById(ViewerResources.Id.ll_chapter_container)).setBackgroundResource(ViewerResources.DrawableIds.epubtoc_selectedstyle);
            }

            return convertView;
        }
    }
}
