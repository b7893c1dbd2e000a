/*
 * Shows the bookmark list passed in by the launching intent, lets the user open a bookmark or
 * delete entries, and reports the outcome through the activity result. onCreate reads the list
 * into the bookmarks field. The adapter, both list listeners and finishWithResult all share that
 * field, and deletions edit it in place and set changed. Tapping a row finishes with RESULT_OK and
 * the row index, while the Back key finishes through finishWithResult with RESULT_CANCELED. Both
 * results carry the possibly edited list and the changed flag, so the caller receives deletions
 * whichever way the screen closes.
 */
package com.android.viewerlib.epubviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.viewerlib.ViewerResources;
import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.utility.Document;
import com.android.viewerlib.utility.ViewerLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EpubBookMarkDisplayActivity extends Activity {

    /**
     * Removals happen on this list directly, and the adapter reads it on every call, so row
     * positions and list indexes stay in step.
     */
    private ArrayList<Bookmark> bookmarks;
    /**
     * Stays false until a bookmark is removed. It is sent back so the caller can tell whether the
     * returned list differs from the one it passed in.
     */
    private boolean changed = false;
    private Context context;
    private static String TAG = "com.ralvotor.app.v3.epubviewer.EpubBookMarkDisplayActivity";

    /**
     * Static accessor so the anonymous listeners and the inner adapter log under the same tag.
     */
    static String getTag() {
        return TAG;
    }

    private String token;

    /**
     * Builds the result used when leaving with Back. It holds the current list and the changed
     * flag under the same keys the row-click path uses, and is marked RESULT_CANCELED so the
     * caller sees that nothing was picked while still receiving any deletions.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        // add the selected bookmarks list

        data.putExtra("bkmrklist", (ArrayList<Bookmark>) bookmarks);

        // add the marker which tells whether the list has been updated or not.
        data.putExtra("Changed Flag", changed);

        // notifies that no bookmark was selected.
        setResult(RESULT_CANCELED, data);

        finish();
        // Called right after finish() so the slide animation replaces the default closing
        // transition.
        overridePendingTransition(ViewerResources.Anim.slide_in_right,
                ViewerResources.Anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        context = this;
        // The intent must carry the list as a Serializable under "bkmrklist"; the adapter's
        // getCount dereferences it as soon as the list is drawn.
        bookmarks = ((ArrayList<Bookmark>) bundle.getSerializable("bkmrklist"));


        setContentView(ViewerResources.Layout.epubviewer_bookmarkdisplay);

        // Fetched once here; below it decides whether the stored session key is read before
        // logging.
        token = ViewerUtils.getRwToken(context);

        ListView lv = findViewById(ViewerResources.Id.toc);

        final BookmarkAdapter adapter = new BookmarkAdapter(this);

        lv.setDividerHeight(1);
        lv.setAdapter(adapter);

        // A tap returns the row index as a decimal string: the third row gives "2". The caller
        // must parse it back before indexing the returned list.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                ViewerLog.verboseTagged(getTag(), "clicked" + "::" + "pos " + position);

                Intent data = new Intent();
                // add the selected bookmarks list
                data.putExtra("bkmrklist", bookmarks);
                // returns the selected bookmark
                data.putExtra("Clicked Bookmark", position + "");
                // add the marker which tells whether the list has been updated
                // or not.
                data.putExtra("Changed Flag", changed);

                // notifies that a bookmark has been selected.
                setResult(RESULT_OK, data);
                ViewerUtils.trackEvent(context, "Bookmark", "selected", "EpubBookMarkDisplayActivity", 0);
                finish();
                overridePendingTransition(ViewerResources.Anim.slide_in_right,
                        ViewerResources.Anim.slide_out_right);
            }
        });
        // A long press opens a confirm dialog, and only its Remove button edits the list.
        // Returning true consumes the press, so the ordinary item click does not also fire.
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           final int position, long arg3) {

                ViewerLog.verboseTagged(getTag(), "long clicked" + "::" + "pos " + position);
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        EpubBookMarkDisplayActivity.this);

                builder.setTitle("Remove bookmark");
                builder.setCancelable(true);

                // The positive slot is labelled Cancel and does nothing, so the dialog just closes
                // and the list is left untouched.
                builder.setPositiveButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });


                builder.setNegativeButton("Remove",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // position was captured when the dialog opened. Removing it shifts
                                // every later bookmark down one index, and notifyDataSetChanged
                                // redraws the rows, renumbering them from position + 1.
                                bookmarks.remove(position);
                                adapter.notifyDataSetChanged();
                                changed = true;
                                ViewerUtils.trackEvent(context, "Bookmark-delete-dialog", "deleted", "EpubBookMarkDisplayActivity", 0);
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();

                ViewerUtils.trackEvent(context, "Bookmark-delete-dialog", "open", "EpubBookMarkDisplayActivity", 0);
                return true;
            }
        });

        String fragment = "";
        String sessionKey = null;

        // The intent must also carry a Document under "document"; its title id and name are
        // dereferenced below without a null check.
        Document item = (Document) bundle.getSerializable("document");
        if (token != null) {
            // read the stored token value only when a session exists
            sessionKey = ViewerSettings.getInstance()
                    .getRwTokenValue(context);
        }
        // The session key is never put into the log message, whether or not a session exists.
        if (sessionKey != null) {

            fragment = "Epubviewer : Bookmarks : " + item.getTitleId() + " : "
                    + item.getTitleName() + " #AppVersion : "
                    + ViewerUtils.getAppVersion(getApplicationContext());

        } else {

            fragment = "Epubviewer : Bookmarks : " + item.getTitleId() + " : "
                    + item.getTitleName() + " #AppVersion : "
                    + ViewerUtils.getAppVersion(getApplicationContext());
        }
        // One message naming the bookmarks screen, the book and the app version is logged each
        // time the screen is created.
        ViewerUtils.logMessage(context,
                fragment);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handling Back on key-up, instead of letting the default run, is what attaches the edited
        // list and the flag to the result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // MUST return true to consume the up event.
            finishWithResult();
            return true;
        } else {

            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Reads the outer bookmarks field rather than a copy, so getCount and getView see a removal as
     * soon as notifyDataSetChanged is called. The listeners work from the row position and never
     * call getItem or getItemId.
     */
    protected class BookmarkAdapter extends BaseAdapter {

        private Context context;

        public BookmarkAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return bookmarks.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused as is; every text view is overwritten below, so no value
            // from a previous bookmark is left showing.
            if (convertView == null) {

                LayoutInflater li = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = li.inflate(
                        ViewerResources.Layout.epubviewer_bookmark, parent, false);
            }

            ((TextView) convertView.findViewById(ViewerResources.Id.tv_epubbookmarklocationname))
                    .setText("" + bookmarks.get(position).getLocationName());

            ((TextView) convertView.findViewById(ViewerResources.Id.tv_epubbookmarkname))
                    .setText("" + bookmarks.get(position).getName());
            ((TextView) convertView.findViewById(ViewerResources.Id.tv_epubbookmarkno))
                    .setText((position + 1) + ".");

            ViewerLog.info(getTag(), "name::" + bookmarks.get(position).getName());

            // The same Date feeds two views. One shows the month abbreviation, day and year, and
            // the other a 12-hour time with an AM/PM marker, both formatted in the default locale.
            Date d = bookmarks.get(position).getDate();

            ((TextView) convertView.findViewById(ViewerResources.Id.tv_epubbookmarkdate))
                    .setText("Bookmarked on: "
                            + new SimpleDateFormat("LLL dd, yyyy ").format(d));

            ((TextView) convertView.findViewById(ViewerResources.Id.tv_epubbookmarktime))
                    .setText(" At: "
                            + new SimpleDateFormat("hh:mm aa").format(d));

            return convertView;
        }
    }
}
