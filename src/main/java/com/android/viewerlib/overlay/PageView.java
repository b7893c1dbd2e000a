/*
 * Shows one page as an Android view group with three layers: a full-page image, an optional
 * higher-resolution patch image for the zoomed part of the page, and a link overlay on top.
 * loadPage fits the page into pageSize, works out scale and scaledSize, and uses a background task
 * to put the constructor's bitmap on the page image. addHighResPatch renders only the visible area
 * through MuPdfRenderer and retries while it gets no bitmap. reset, clearPage and clearPatch
 * cancel pending tasks and clear the images. onLayout stretches the page image and overlays over
 * the view and drops the patch once the view size no longer matches it, while a broadcast receiver
 * adds a new overlay when plugins are downloaded.
 */
package com.android.viewerlib.overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.clips.ClipGeometry;
import com.android.viewerlib.events.ViewerEvents;
import com.android.viewerlib.utility.BackgroundTask;
import com.android.viewerlib.utility.ViewerLog;

public abstract class PageView extends ViewGroup {
    private final String logTag = "com.ralvotor.app.v3.viewer.PageView";
    private final Context context;

    /**
     * Box that loadPage fits the page into. It is also the page rectangle, from (0,0), that
     * addHighResPatch clips against the view's bounds, and the fallback for scaledSize.
     */
    private Point pageSize;

    /**
     * Handed to each LinkOverlayView; it is null until setPdfViewerActiivityReference is called.
     */
    private PdfViewerActivity activity;

    /**
     * Page number given at construction. The overlays and patch renders use this value, not the
     * page field that loadPage and clearPage set.
     */
    private int pageNumber;

    /**
     * Bitmap from the constructor. loadPage's task shows it as it is, and reset keeps it from
     * being recycled.
     */
    private Bitmap sourceBitmap;
    /**
     * Bitmap currently shown on the page image; after a load it is the same object as
     * sourceBitmap.
     */
    private Bitmap scaledBitmap;

    // Size of page at minimum zoom
    protected Point scaledSize;

    // Current scale factor
    protected float scale;

    /**
     * Full-page image, created on the first loadPage.
     */
    private ImageView pageImage;
    /**
     * Image of the rendered patch, created once addHighResPatch gets past its early returns; it is
     * laid out only over patchArea, not over the whole view.
     */
    private ImageView patchImage;

    // Patch dimensions
    private Point patchSize;
    // Patch area
    private Rect patchArea;

    // True while no page is loaded
    private boolean blank;

    /**
     * Pending tasks. Each is cancelled and nulled when a new one of its kind starts, or when the
     * page is reset, cleared or its patch cleared.
     */
    private BackgroundTask<Void, Void, Void> renderTask;
    private BackgroundTask<PagePatch, Void, PagePatch> patchTask;

    /**
     * When true, loadPage drops the shown bitmap before rendering; the constructor sets it to
     * false.
     */
    private boolean recycleBitmap;

    /**
     * Bound to the looper of the thread that builds the view; it delays the patch retries.
     */
    private final Handler handler = new Handler();

    private View linkView;

    private boolean linkHighlighting;

    /**
     * Link overlay for pageNumber. It is replaced on each loadPage, reassigned by the receiver,
     * and brought to the front when the patch image is added.
     */
    private LinkOverlayView pluginView;
    /**
     * Counts patch attempts that ended without a bitmap, against a limit of 28. Only the
     * constructor sets it to 1, so later patches of the same view share whatever retries are left.
     */
    protected int retryCount = 1;
    /**
     * Registered in the constructor only when the volume has sections, then unregistered and
     * nulled on detach so it is unregistered at most once.
     */
    private PluginDownloadReceiver pluginReceiver;

    private RectF[] searchBoxes;
    private float zoom;

    public PageView(Context context, Bitmap bitmap, int pageNumber, Point size) {
        super(context);
        this.context = context;
        pageSize = size;
        sourceBitmap = bitmap;
        this.pageNumber = pageNumber;
        setBackgroundColor(Color.WHITE);

        recycleBitmap = false;
        retryCount = 1;
        // A null or empty section list leaves pluginReceiver null, so no broadcast is listened
        // for.
        if (CurrentVolume.getSections() != null
                && CurrentVolume.getSections().size() > 0) {
            registerPluginReceiver();
        }
    }

    /**
     * Listens on the given context for the ViewerEvents.pluginDownloaded action;
     * onDetachedFromWindow undoes this.
     */
    private void registerPluginReceiver() {
        pluginReceiver = new PluginDownloadReceiver();
        context.registerReceiver(pluginReceiver, new IntentFilter((ViewerEvents.pluginDownloaded)));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A page taken out of the viewer is not shown again, so it stops listening here.
        if (pluginReceiver != null) {
            context.unregisterReceiver(pluginReceiver);
            pluginReceiver = null;
        }
    }

    /**
     * Cancels both render tasks, marks the view blank and sets the page to 0. Unlike clearPage,
     * this also recycles the scaled bitmap, unless it is the constructor's bitmap that loadPage
     * shows again.
     */
    public void reset() {
        // Cancel pending render task
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }

        if (patchTask != null) {
            patchTask.cancel(true);
            patchTask = null;
        }

        // Page 0 means no page is set; getPage returns it until the next clearPage or loadPage.
        blank = true;
        this.page = 0;
        // Lets onMeasure work even when the view is measured before any load, by falling back to
        // the full pageSize.
        if (scaledSize == null) {
            scaledSize = pageSize;
        }
        if (pageImage != null) {
            pageImage.setImageBitmap(null);
        }
        // sourceBitmap is skipped because loadPage shows that same object again, and a recycled
        // bitmap can no longer be drawn. The field itself is not nulled here.
        if (scaledBitmap != null && scaledBitmap != sourceBitmap) {
            scaledBitmap.recycle();
        }
        if (patchImage != null) {
            patchImage.setImageBitmap(null);
        }
    }

    /**
     * Same steps as reset, but it keeps the given page number and does not recycle scaledBitmap.
     */
    public void clearPage(int page) {
        // Cancel pending render task
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }

        if (patchTask != null) {
            patchTask.cancel(true);
            patchTask = null;
        }

        blank = true;
        this.page = page;
        if (scaledSize == null) {
            scaledSize = pageSize;
        }
        if (pageImage != null) {
            pageImage.setImageBitmap(null);
        }
        if (patchImage != null) {
            patchImage.setImageBitmap(null);
        }
    }

    /**
     * Only the render task is cancelled here; a running patch task keeps going.
     */
    public void loadPage(int pageno, PointF size) {
        // Cancel pending render task
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }
        blank = false;
        this.page = pageno;
        if (pageImage == null) {
            pageImage = new OpaqueImageView(context);
            pageImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(pageImage);
        }

        // Takes the smaller ratio so the whole page fits inside pageSize. For example, pageSize
        // 1080x1920 and size 600x800 give min(1.8, 2.4) = 1.8 and scaledSize 1080x1440; the int
        // casts truncate any fraction.
        float sourceScale = Math.min(
                ((float) this.pageSize.x) / size.x,
                ((float) this.pageSize.y) / size.y);
        scale = sourceScale;
        Point sSize = new Point((int) (size.x * scale), (int) (size.y * scale));
        scaledSize = sSize;

        if (recycleBitmap) {
            // Drop the previously shown bitmap
            pageImage.setImageBitmap(null);
            scaledBitmap = null;
        }

        if (scaledBitmap != null
                && scaledBitmap.getWidth() == sSize.x
                && scaledBitmap.getHeight() == sSize.y) {
            // Already shown at this size; the page is rendered again all the same
        }

        // Render the page in the background
        renderTask = new BackgroundTask<Void, Void, Void>() {
            // Only assigns the source bitmap; no decoding or rendering happens here.
            protected Void runTask(Void... params) {
                ViewerLog.info(logTag, " doInBackground ");
                scaledBitmap = sourceBitmap;
                return null;
            }

            // Called from onPostExecute once runTask has returned.
            protected void finishTask(Void result) {
                pageImage.setImageBitmap(scaledBitmap);
                invalidate();
            }

            @Override
            protected Void doInBackground(Void... params) {
                return runTask(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                finishTask(result);
            }

            @Override
            protected void onPreExecute() {
                // Clears the image before the task runs, so the old bitmap is not shown while the
                // new one loads.
                pageImage.setImageBitmap(null);
            }
        };
        renderTask.safeExecute();

        // Create Plugin View at Runtime
        ViewerLog.debugTagged(logTag, " adding plugin view 1 ");
        // A new overlay is added on every load, in place of the earlier one.
        removeView(pluginView);
        // Built from the constructor's pageNumber and the stored activity, so
        // setPdfViewerActiivityReference must be called before loadPage for the overlay to get an
        // activity.
        pluginView = new LinkOverlayView(activity, pageNumber);
        addView(pluginView);

        // Request a layout pass
        requestLayout();
    }


    /**
     * Keeps the array as passed and asks the link view, if there is one, to redraw.
     */
    public void setSearchBoxes(RectF searchBoxes[]) {

        this.searchBoxes = searchBoxes;
        if (linkView != null) {
            linkView.invalidate();
        }
    }

    public void setScale(float scale) {
        zoom = scale;
    }

    /**
     * Reporting opaque lets Android skip drawing what lies behind this view; the white background
     * from the constructor fills it.
     */
    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left;
        int h = bottom - top;

        // Each child except the patch image fills the whole view; the patch image is placed only
        // over patchArea.
        if (pageImage != null) {
            pageImage.layout(0, 0, w, h);
        }

        if (linkView != null) {
            linkView.layout(0, 0, w, h);
        }


        if (pluginView != null) {
            pluginView.layout(0, 0, w, h);
        }

        // A patch is kept only while the view still has the size it was rendered for. For example,
        // a patch made for 2160x3840 is dropped once a zoom lays the view out at 1620x2880, and
        // addHighResPatch has to run again.
        if (patchSize != null) {
            if (patchSize.x != w || patchSize.y != h) {
                // Zoomed since patch was created
                patchSize = null;
                patchArea = null;
                if (patchImage != null) {
                    patchImage.setImageBitmap(null);
                }
            } else {
                ViewerLog.debugTagged(logTag, " onLayout  mPatchArea.top=" + patchArea.top);

                // patchArea is non-null here because it is always set and cleared together with
                // patchSize.
                patchImage.layout(patchArea.left, patchArea.top, patchArea.right, patchArea.bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A given spec size wins. Only an UNSPECIFIED spec falls back to scaledSize, which reset,
        // clearPage or loadPage must have set first.
        int width = View.MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED ? View.MeasureSpec.getSize(widthMeasureSpec) : scaledSize.x;
        int height = View.MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED ? View.MeasureSpec.getSize(heightMeasureSpec) : scaledSize.y;

        setMeasuredDimension(width, height);
    }

    public int getPage() {
        return page;

    }

    protected int page;

    /**
     * Renders the on-screen part of the page as a patch at the view's full resolution. It skips
     * the work when the whole page is shown, when the page and the view do not meet, or when the
     * same patch already exists.
     */
    public void addHighResPatch() {
        // Work out which tile is being shown
        Rect tile = new Rect(getLeft(), getTop(), getRight(), getBottom());

        // A view the size of scaledSize is at minimum zoom, so the shared ClipGeometry rect is
        // cleared and no patch is made.
        if (tile.width() == scaledSize.x
                && tile.height() == scaledSize.y) {
            // If whole page is being shown there's no need to render a patch
            ClipGeometry.INSTANCE.setRect(null);
            return;
        }

        Point patchViewSize = new Point(tile.width(), tile.height());
        // Worked example: pageSize 1080x1920 and a view at (-200,-300)-(1960,3540) intersect to
        // (0,0)-(1080,1920). The offset then turns that into (200,300)-(1280,2220), the patch's
        // place in view coordinates.
        Rect patchArea = new Rect(0, 0, pageSize.x, pageSize.y);
        ViewerLog.debug(logTag + " addHq patchArea.top " + patchArea.top);
        if (!patchArea.intersect(tile)) {
            // Page and view do not intersect
            return;
        }
        patchArea.offset(-tile.left, -tile.top);
        // Rect and Point equals compare values, so a repeat call with the same bounds does
        // nothing. A failed render never stores these fields, which lets the retries get past this
        // check.
        if (patchArea.equals(this.patchArea) && patchViewSize.equals(patchSize)) {
            // Patch area and view size already created
            return;
        }

        // Stop the current rendering operation if any
        if (patchTask != null) {
            patchTask.cancel(true);
            patchTask = null;
        }

        // The overlay is brought in front of the new patch image so that links stay above it.
        if (patchImage == null) {
            patchImage = new OpaqueImageView(context);
            patchImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(patchImage);
            if (pluginView != null) {
                pluginView.bringToFront();
            }

        }

        // Render the patch in the background
        patchTask = new BackgroundTask<PagePatch, Void, PagePatch>() {
            protected PagePatch runTask(PagePatch... v) {
                ViewerLog.debug(logTag + " safeExecute doInBackground ");
                ViewerLog.verboseTagged(logTag, " setScale v[0] .patchArea.left " + v[0].area.left);
                ViewerLog.verboseTagged(logTag, " setScale v[0] .patchArea.top " + v[0].area.top);
                ViewerLog.verboseTagged(logTag, " setScale v[0] .patchViewSize.x " + v[0].size.x);
                ViewerLog.verboseTagged(logTag, " setScale v[0] .patchViewSize.y " + v[0].size.y);

                // Writes the area and size to the shared ClipGeometry singleton, then renders that
                // area of pageNumber at the patch's pixel size. The bitmap is stored on the same
                // PagePatch that was passed in.
                ClipGeometry.INSTANCE.setRect(v[0].area);
                ClipGeometry.INSTANCE.setPoint(v[0].size);

                v[0].bitmap = MuPdfRenderer.renderPage(context, pageNumber, v[0].area, v[0].size);

                return v[0];
            }

            protected void finishTask(PagePatch result) {

                ViewerLog.debug(logTag + " safeExecute onPostExecute ");
                // retryCount starts at 1, so up to 27 retries run, 200 ms apart, before a null
                // bitmap is accepted. Each retry is a fresh addHighResPatch call and so works out
                // the area again from the current bounds.
                if (result.bitmap == null && retryCount < 28) {
                    // No bitmap yet: wait and try again
                    retryCount++;
                    // Posted to this view's handler, so the retry runs on the UI thread 200 ms
                    // later without blocking it meanwhile.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Exceptions from the retried call are caught here and go no further.
                            try {
                                addHighResPatch();
                            } catch (Exception e) {
                                String str = e.getLocalizedMessage();
                            }

                        }
                    }, 200);
                } else {
                    ViewerLog.debug(logTag + " safeExecute onPostExecute not running again");
                    // Reached with a bitmap, or with null once the retries run out. The area and
                    // size are stored for onLayout and the duplicate check, and the image is
                    // placed at once without waiting for a layout pass.
                    patchSize = result.size;
                    PageView.this.patchArea = result.area;
                    patchImage.setImageBitmap(result.bitmap);
                    patchImage.layout(PageView.this.patchArea.left, PageView.this.patchArea.top,
                            PageView.this.patchArea.right, PageView.this.patchArea.bottom);
                    invalidate();
                }
            }

            @Override
            protected PagePatch doInBackground(PagePatch... v) {
                return runTask(v);
            }

            @Override
            protected void onPostExecute(PagePatch result) {
                finishTask(result);
            }
        };

        // The bitmap starts null; runTask fills it in.
        PagePatch patch = new PagePatch(null, patchViewSize, patchArea);
        patchTask.safeExecute(patch);
    }

    /**
     * Forgets the current patch, so the next addHighResPatch renders again even for the same area.
     */
    public void clearPatch() {
        // Stop the current rendering operation if any
        if (patchTask != null) {
            patchTask.cancel(true);
            patchTask = null;
        }
        patchSize = null;
        patchArea = null;
        if (patchImage != null) {
            patchImage.setImageBitmap(null);
        }
    }


    /***
     * Setting up Activity - Passed on to the plugin view
     */
    public void setPdfViewerActiivityReference(PdfViewerActivity act1) {
        this.activity = act1;
    }

    public void setLinkHighlighting(boolean f) {
        linkHighlighting = f;
        if (linkView != null) {
            linkView.invalidate();
        }
    }


    /**
     * Adds a fresh overlay for pageNumber each time the plugin-downloaded broadcast arrives, so
     * newly downloaded links appear on this page.
     */
    public class PluginDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ViewerLog.debug(logTag
                    + " Broadcast_Plugin_Downloaded() braodcast onReceive "
                    + intent.getAction());
            if (intent.getAction().equals(ViewerEvents.pluginDownloaded)) {
                ViewerLog.debugTagged(logTag, " adding plugin view 11 ");

                // Create Plugin View Again at Runtime
                pluginView = new LinkOverlayView(activity, pageNumber);
                ViewerLog.debugTagged(logTag, "adding plugin view >>");

                addView(pluginView);
            }

        }

    }

}
