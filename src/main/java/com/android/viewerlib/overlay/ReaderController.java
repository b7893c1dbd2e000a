/*
 * Builds the content placed inside a PageContainerView, in one of two modes picked by constructor.
 * For the image viewer it lays a page out from the "level1" entry of its PageMeta attributes. That
 * entry gives the page size and a list of image chunks; each chunk becomes an ImageView at scaled
 * offsets, filled from its URL by ImageLoader, with an optional link overlay on top. For the PDF
 * viewer it wraps the given bitmap in a Scrollable backed by a one-item PdfPageAdapter. Either way
 * the result is a RelativeLayout returned by getContainer.
 */
package com.android.viewerlib.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.activity.ImageViewerActivity;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.model.PageMeta;
import com.android.viewerlib.download2.ImageLoader;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.utility.ViewerLog;
import com.android.viewerlib.views.PageImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReaderController {
    private final int cacheSize = 5;
    private ImageViewerActivity imageActivity;
    private Context context;
    private PdfViewerActivity pdfActivity;
    private int pageNumber;
    private Bitmap bitmap;
    private Scrollable reader;
    private PageImageView pageView;
    private RelativeLayout container;
    private LinkOverlayView pluginView;
    /**
     * Set only by the image-viewer constructor; when true a LinkOverlayView is laid over the
     * chunks.
     */
    private boolean hasPlugins = false;

    private enum InteractionMode {
        DEFAULT, HIGHLIGHT, INHIBIT
    }

    private InteractionMode mode = InteractionMode.DEFAULT;

    public ReaderController(ImageViewerActivity activity, final int pagenum, Boolean has_plugins) {
        imageActivity = activity;
        context = activity;
        pageNumber = pagenum;
        hasPlugins = has_plugins;
        showPage();
    }

    public ReaderController(PdfViewerActivity activity, Bitmap pg, final int pagenum) {
        pdfActivity = activity;
        context = activity;
        pageNumber = pagenum;
        bitmap = pg;
        setupReader();
    }

    /**
     * Returns null when the volume extras or the page's attributes are missing. Otherwise it
     * returns a PageImageView even if chunk parsing fails partway, because the exception is only
     * logged and chunks added before it stay in place.
     */
    private View createPageView(final int pageNumber) {
        System.gc();
        if (CurrentVolume.getExtras() == null) {
            return null;
        }
        // Extras are indexed from 0 while page numbers start at 1, so page 1 reads index 0.
        PageMeta meta = (PageMeta) CurrentVolume.getExtras().get(pageNumber - 1);
        if (meta.getAttributes() == null) {
            ViewerLog.debugTagged("com.ralvotor.app.viewer.MUPdfView", "pagemeta level is null >>>>>>>>>!!!!!!!!!!!!");
            return null;
        }
        pageView = new PageImageView(context, this, pageNumber);
        final RelativeLayout pageLayout = new RelativeLayout(context);
        DisplayMetrics display = this.context.getResources().getDisplayMetrics();
        int screenWidth = display.widthPixels;
        int screenHeight = display.heightPixels;
        // When a banner ad id is set, 70 dp converted to pixels for this screen is reserved as a
        // bottom margin.
        int margin = 0;
        if ((ViewerSettings.getInstance().getBannerAdId() != null) && (!ViewerSettings.getInstance().getBannerAdId().isEmpty()))
            margin = ViewerUtils.dpToPx(context, 70);
        else
            margin = 0;
        ViewerLog.debugTagged("com.ralvotor.app.viewer.MUPdfView", " getSinglePageView >> screenWidth " + screenWidth + " screenHeight " + screenHeight + ">>" + margin);
        try {
            // Portrait screens scale the page to the screen width; landscape or square screens
            // scale it to the screen height.
            if (screenWidth < screenHeight) {
                JSONObject level1Dimens = meta.getAttributes().getJSONObject("level1");
                JSONArray chunksArray = level1Dimens.getJSONArray("chunks");
                String original_level1_width_str = level1Dimens.getString("width");
                String original_level1_height_str = level1Dimens.getString("height");
                int original_level1_width = Integer.parseInt(original_level1_width_str);
                int original_level1_height = Integer.parseInt(original_level1_height_str);
                float maxWidthRatio = (float) screenWidth / (float) original_level1_width;
                int newHeight = (int) (maxWidthRatio * original_level1_height);
                ViewerLog.debugTagged("com.ralvotor.app.viewer.MUPdfView", " getSinglePageView width ratio >> newHeight >> screenWidth " + maxWidthRatio + "  " + newHeight + "  " + screenWidth);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, newHeight);
                // A 1000x1500 page on a 1080x1920 screen gives ratio 1.08 and height 1620, so the
                // top margin is (1920 - 1620) / 2 = 150, which centres the page vertically.
                layoutParams.setMargins(0, (screenHeight - newHeight) / 2, 0, margin);
                pageLayout.setLayoutParams(layoutParams);
                int lastHeight = 0, lastY = 0;
                for (int i = 0; i < chunksArray.length(); i++) {
                    JSONObject chunk = chunksArray.getJSONObject(i);
                    String width = chunk.getString("width");
                    String height = chunk.getString("height");
                    String x = chunk.getString("tx");
                    String y = chunk.getString("ty");
                    // Chunks are stacked: ty is checked only for 0, which restarts the stack at
                    // the top, and every chunk after it is placed just below the one before. Three
                    // chunks of height 500 with ty 0, 500 and 1000 at ratio 1.08 land at y 0, 540
                    // and 1080.
                    if (Integer.parseInt(y) == 0) {
                        lastHeight = 0;
                        lastY = 0;
                    }
                    lastY += lastHeight;
                    int denormalized_x = (int) (Integer.parseInt(x) * maxWidthRatio);
                    // Width stays unscaled here and is scaled when the layout params are built,
                    // while x and height are scaled right away.
                    int denormalized_width = Integer.parseInt(width);
                    lastHeight = (int) (Integer.parseInt(height) * maxWidthRatio);
                    ImageLoader imageLoader = new ImageLoader(context, CurrentVolume.getVolumeId());
                    ImageView image = new ImageView(context);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (denormalized_width * maxWidthRatio), (int) (lastHeight));
                    params.setMargins(denormalized_x, lastY, 0, 0);
                    image.setLayoutParams(params);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    String url = chunk.getString("url");
                    if (url != null) {
                        imageLoader.displayImage(ViewerUtils.resolveUrl(url), image);
                    }
                    pageLayout.addView(image);
                }
            } else {
                JSONObject level1Dimens = meta.getAttributes().getJSONObject("level1");
                JSONArray chunksArray = level1Dimens.getJSONArray("chunks");
                String original_level1_width_str = level1Dimens.getString("width");
                String original_level1_height_str = level1Dimens.getString("height");

                int original_level1_width = Integer.parseInt(original_level1_width_str);
                int original_level1_height = Integer.parseInt(original_level1_height_str);
                // A 1000x1500 page on a 1920x1080 screen gives ratio 0.72 and width 720. The
                // layout fills the screen and centres its content.
                float maxHeightRatio = (float) screenHeight / (float) original_level1_height;
                int newWidth = (int) (original_level1_width * maxHeightRatio);
                ViewerLog.debugTagged("com.ralvotor.app.viewer.MUPdfView", " else getSinglePageView >>  screenWidth " + screenWidth + " screenHeight " + screenHeight);
                ViewerLog.debugTagged("com.ralvotor.app.viewer.MUPdfView", " else getSinglePageView >>  newWidth " + newWidth + " screenHeight  " + screenHeight);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                layoutParams.setMargins(0, 0, 0, margin);
                pageLayout.setGravity(Gravity.CENTER);
                pageLayout.setLayoutParams(layoutParams);
                for (int i = 0; i < chunksArray.length(); i++) {
                    JSONObject chunk = chunksArray.getJSONObject(i);
                    String width = chunk.getString("width");
                    String height = chunk.getString("height");
                    String x = chunk.getString("tx");
                    String y = chunk.getString("ty");

                    // denormalized_x holds the scaled ty and becomes the top margin;
                    // denormalized_y holds the scaled tx and becomes the left margin.
                    int denormalized_x = (int) (Integer.parseInt(y) * maxHeightRatio);
                    int denormalized_y = (int) (Integer.parseInt(x) * maxHeightRatio);
                    int denormalized_width = Integer.parseInt(width);
                    int denormalized_height = Integer.parseInt(height);
                    ImageLoader imageLoader = new ImageLoader(context, CurrentVolume.getVolumeId());
                    ImageView image = new ImageView(context);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (denormalized_width * maxHeightRatio), (int) (denormalized_height * maxHeightRatio));
                    params.setMargins(denormalized_y, denormalized_x, 0, margin);
                    image.setLayoutParams(params);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    String url = chunk.getString("url");
                    imageLoader.displayImage(ViewerUtils.resolveUrl(url), image);
                    pageLayout.addView(image);
                }
            }
        } catch (Exception ex) {
            ViewerLog.debugTagged("com.ralvotor.app.viewer.MUPdfView", ex.toString());
        }
        // The overlay is added last and brought to the front so it sits above every chunk image.
        if (hasPlugins) {
            ViewerLog.debugTagged("com.ralvotor.app.viewer.MUPdfView", " getSinglePageView adding plugin view ");
            pluginView = new LinkOverlayView(context, this.pageNumber, true);
            if (pluginView != null) {
                pageLayout.addView(pluginView);
                pageLayout.bringChildToFront(pluginView);
            }
        }
        // The page layout is attached whether or not chunk parsing succeeded.
        pageView.addView(pageLayout);
        pageView.requestLayout();
        pageView.invalidate();

        pageLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewerLog.debugTagged(" pageLayout height ", pageLayout.getHeight() + "");
            }
        });

        return pageView;
    }

    /**
     * Builds the PDF viewer's Scrollable. When scrolling settles on a PageView it gets a
     * high-resolution patch, the patch is cleared when scrolling starts again, and views leaving
     * use are reset.
     */
    public void setupReader() {
        reader = new Scrollable(pdfActivity) {
            @Override
            protected void onSettle(View v) {
                ViewerLog.debugTagged("com.ralvotor.app.viewer.MUPdfView", " ReaderView::onSettle ");
                ((PageView) v).addHighResPatch();
            }

            @Override
            protected void onUnsettle(View v) {
                ViewerLog.debugTagged("com.ralvotor.app.viewer.MUPdfView", " ReaderView::onUnsettle ");
                ((PageView) v).clearPatch();
            }

            @Override
            protected void onNotInUse(View v) {
                ((PageView) v).reset();
            }

            @Override
            public View getSelectedView() {
                return null;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                ViewerLog.debugTagged("com.ralvotor.app.viewer.MUPdfView", " ReaderView :: onSingleTapUp");
                // Single-pointer taps that end in ACTION_UP are passed to PluginHandler with their
                // view coordinates for this page before the default tap handling runs.
                if (e.getPointerCount() == 1) {
                    float x = e.getX();
                    float y = e.getY();
                    if (e.getAction() == MotionEvent.ACTION_UP) {
                        PluginHandler.checkPluginClick(pdfActivity, pageNumber, x, y);
                    }
                }
                return super.onSingleTapUp(e);
            }
        };

        // The reader's scale at creation goes to the adapter, which applies it to the page view it
        // builds.
        float mScale = reader.getScale();
        ViewerLog.debugTagged("com.ralvotor.app.viewer.MUPdfView", " ReaderView:: mScale " + mScale);
        reader.setAdapter(new PdfPageAdapter(pdfActivity, bitmap, pageNumber, mScale));
        container = new RelativeLayout(pdfActivity);
        container.addView(reader);
    }

    public void onTransformChanged(float currScale, float x, float y, float oldZoom, int oldW, float newZoom) {

    }


    /**
     * The container is created even when createPageView returns null, in which case it stays
     * empty.
     */
    public void showPage() {
        container = new RelativeLayout(imageActivity);
        View pageView = createPageView(pageNumber);
        if (pageView != null)
            container.addView(pageView);
    }

    /**
     * Set by whichever constructor ran, through showPage or setupReader.
     */
    public RelativeLayout getContainer() {
        return container;
    }
}
