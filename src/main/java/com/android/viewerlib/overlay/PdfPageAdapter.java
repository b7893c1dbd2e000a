/*
 * A BaseAdapter with exactly one item: the given page bitmap shown in a MuPdfPageView sized to the
 * parent. Page sizes are cached per position. On a cache miss the view is cleared and a
 * BackgroundTask takes the size from the bitmap's width and height, stores it, and loads the page
 * if the view still shows that position. Later calls load straight from the cache.
 */
package com.android.viewerlib.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.utility.BackgroundTask;
import com.android.viewerlib.utility.ViewerLog;

import java.util.Date;

public class PdfPageAdapter extends BaseAdapter {
    /**
     * Keyed by adapter position and filled only when the background task finishes.
     */
    private final SparseArray<PointF> pageSizes = new SparseArray<PointF>();
    private Context context;
    private int pageNumber;
    private Bitmap bitmap;
    private float scale;
    private PdfViewerActivity activity;

    public PdfPageAdapter(PdfViewerActivity act, Bitmap bitmap, final int pagenum, float mScale) {
        this.activity = act;
        this.context = this.activity;
        this.pageNumber = pagenum;
        this.bitmap = bitmap;
        this.scale = mScale;
    }

    @Override
    public int getCount() {
        return 1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewerLog.verboseTagged("com.ralvotor.app.v3.viewer.MuPDFPageAdapter", "MuPDFPageAdapter::getView  -- mPagenum " + pageNumber);

        final MuPdfPageView pageView;
        if (convertView == null) {
            pageView = new MuPdfPageView(this.activity, bitmap, pageNumber, new Point(parent.getWidth(), parent.getHeight()));
            pageView.setPdfViewerActiivityReference(activity);
            pageView.setScale(scale);
        } else {
            // A recycled view keeps the bitmap, activity and scale it was built with; only the
            // page it shows is changed below.
            pageView = (MuPdfPageView) convertView;
        }

        PointF pageSize = this.pageSizes.get(position);
        if (pageSize != null) {
            pageView.loadPage(position, pageSize);
        } else {
            pageView.clearPage(position);

            // Start an asynchronous task to load the page size
            final MuPdfPageView finalView = pageView;
            BackgroundTask mSizeLoader = new BackgroundTask() {
                protected PointF loadPageSize(Void... arg0) {
                    ViewerLog.verboseTagged("com.ralvotor.app.v3.viewer.MuPDFPageAdapter", "SafeAsyncTask::doInBackground  -- " + new Date().getTime());
                    // A 600x800 bitmap gives PointF(600, 800) as the page size.
                    return new PointF(bitmap.getWidth(), bitmap.getHeight());
                }

                protected void onPageSizeLoaded(PointF pointF) {
                    super.onPostExecute(pointF);
                    PdfPageAdapter.this.pageSizes.put(position, pointF);
                    try {

                        // The view may have been bound to another position while the task ran;
                        // loading only on a match keeps a size meant for one page off another.
                        if (finalView.getPage() == position) {
                            finalView.loadPage(position, pointF);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                protected Object doInBackground(Object[] params) {
                    return loadPageSize();
                }

                @Override
                protected void onPostExecute(Object result) {
                    onPageSizeLoaded((PointF) result);
                }
            };
            mSizeLoader.execute((Void) null);
        }
        return pageView;
    }
}
