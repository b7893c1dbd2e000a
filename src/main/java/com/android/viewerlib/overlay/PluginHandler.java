/*
 * Turns a tap on a page into a plugin link action. Each call reloads that page's links through
 * PluginLoader into one static list, maps the tap to page-relative units using the offsets and
 * page size in ClipRectStore, and tests the point against each link's rectangle. A matching link's
 * title picks the action on the calling activity (go to a page, open a link, play a video or open
 * a gallery), and a click event is tracked. The two overloads differ in activity type and methods,
 * in the vertical offset they apply, and in how many matching links act.
 */
package com.android.viewerlib.overlay;

import android.util.DisplayMetrics;

import com.android.viewerlib.activity.ImageViewerActivity;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.VolumeExtras;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.utility.ClipRectStore;
import com.android.viewerlib.utility.ViewerLog;

import java.util.ArrayList;

public class PluginHandler {

    /**
     * Shared by both overloads and every call; it holds only the links of the page tapped last.
     */
    private static ArrayList<VolumeExtras> linkArrlist = new ArrayList<>();


    /**
     * Image viewer variant: the tap is never shifted vertically, and only the last matching link
     * acts.
     */
    public static void checkPluginClick(ImageViewerActivity act, int pageno, float x, float y) {

        // Reading Plugin Links from File
        if (linkArrlist != null) {
            // Emptied on each call, so the check below reloads this page's links for every tap.
            linkArrlist.clear();
        }

        if (linkArrlist.size() == 0) {
            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  linkArrlist nulll");

            linkArrlist = PluginLoader.loadPlugins(act, pageno);
        }
        // Nothing happens when the page has no links.
        if (linkArrlist.size() > 0) {
            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  enter else");

            // Fixed at 0 in this variant, so no vertical centring offset is taken off y.
            float relative_height = 0.0f;
            DisplayMetrics dm = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The display height is only logged.
            int displayHeight = dm.heightPixels;
            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  dv_width==" + displayHeight);

            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  relative_height==" + relative_height);

            // Converts the tap into the units the link bounds are compared in. For example, x 300,
            // offsetX 100 and pageWidth 800 give 0.5, and y 400, offsetY 0 and pageHeight 1600
            // give 0.25.
            float relative_x = (x + ClipRectStore.offsetX) / ClipRectStore.pageWidth;
            float relative_y = (y + ClipRectStore.offsetY - relative_height) / ClipRectStore.pageHeight;

            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  relative_x=" + relative_x + " , relative_y=" + relative_y);

            VolumeExtras extra = null;
            for (int k = 0; k < linkArrlist.size(); k++) {
                float x0_coor = Float.parseFloat(linkArrlist.get(k).getAuthor());
                float y0_coor = Float.parseFloat(linkArrlist.get(k).getSeries());

                float x1_coor = Float.parseFloat(linkArrlist.get(k).getIsbn());
                float y1_coor = Float.parseFloat(linkArrlist.get(k).getCopyright());
                ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", "x0_coor y0_coor x1_coor y1_coor" + x0_coor + " " + y0_coor + "  " + x1_coor + "  " + y1_coor);
                // Bounds are inclusive on all four sides. The loop does not stop at a match, so
                // when rectangles overlap, the last matching link in the list is the one used.
                if (x0_coor <= relative_x && relative_x <= x1_coor
                        && y0_coor <= relative_y && relative_y <= y1_coor) {
                    ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  coordinate match");

                    extra = linkArrlist.get(k);
                    ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  _currentPageno==" + extra.getSubtitle());

                }

            }
            if (extra != null) {


                // The tracked label holds the volume id, the page and the link type.
                String label = "Plugin : " + CurrentVolume.getVolumeId() + " : " + pageno + " : " + extra.getTitle();
                // The title selects the action and the subtitle holds its target; a 'dest'
                // subtitle must parse as an integer page number. An unknown title runs no action,
                // but the click is still tracked.
                if (extra.getTitle().equals("dest")) {

                    act.setCurrentPage(Integer.parseInt(extra.getSubtitle()));
                    act.reloadPages();
                } else if (extra.getTitle().equals("uri")) {
                    String uri = extra.getSubtitle();
                    act.openUri(uri);

                } else if (extra.getTitle().equals("youtube-link")) {
                    String youtubeUrl = extra.getSubtitle();
                    act.openUrl(youtubeUrl);

                } else if (extra.getTitle().equals("upload_video")) {
                    String video = extra.getSubtitle();
                    act.playVideo(video);
                } else if (extra.getTitle().equals("gallery")) {

                    ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", "  opening plugin gallery >>> ");
                    act.openGallery(extra.getTags());
                }
                ViewerUtils.trackEvent(act, label, "clicked", "PdfViewerActivity", 0);
            }
        }
    }

    /**
     * PDF viewer variant: it centres the page vertically when the display is taller, and runs the
     * action of every link that matches, not just one.
     */
    public static void checkPluginClick(PdfViewerActivity act, int pageno, float x, float y) {
        // Reading Plugin Links from File
        if (linkArrlist != null) {
            linkArrlist.clear();
        }
        if (linkArrlist.size() == 0) {
            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  linkArrlist nulll");

            linkArrlist = PluginLoader.loadPlugins(act, pageno);
        }
        if (linkArrlist.size() > 0) {
            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  enter else");

            // Vertical offset of the page when the screen is taller than it
            float relative_height = 0.0f;
            DisplayMetrics dm = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int displayWidth = dm.widthPixels;
            float displayHeight = dm.heightPixels;
            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  dv_width==" + displayHeight);
            // In this branch the display is taller. For example, displayHeight 1920 and pageHeight
            // 1600 give (1920 - 1600) / 2 = 160, which is taken off y before dividing.
            if (displayHeight > ClipRectStore.pageHeight) {
                if (displayHeight > ClipRectStore.pageHeight) {
                    relative_height = ((float) displayHeight - (float) ClipRectStore.pageHeight) / (float) 2;
                }
                ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  relative_height==" + relative_height);

                float relative_x = (x + ClipRectStore.offsetX) / ClipRectStore.pageWidth;
                float relative_y = (y + ClipRectStore.offsetY - relative_height) / ClipRectStore.pageHeight;
                ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  relative_x=" + relative_x + " , relative_y=" + relative_y);

                for (int k = 0; k < linkArrlist.size(); k++) {
                    // extra is reset for each link, so every link containing the point runs its
                    // action and is tracked, in list order.
                    VolumeExtras extra = null;
                    float x0_coor = Float.parseFloat(linkArrlist.get(k).getAuthor());
                    float y0_coor = Float.parseFloat(linkArrlist.get(k).getSeries());

                    float x1_coor = Float.parseFloat(linkArrlist.get(k).getIsbn());
                    float y1_coor = Float.parseFloat(linkArrlist.get(k).getCopyright());
                    ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", "x0_coor y0_coor x1_coor y1_coor" + x0_coor + " " + y0_coor + "  " + x1_coor + "  " + y1_coor);
                    if (x0_coor <= relative_x && relative_x <= x1_coor
                            && y0_coor <= relative_y && relative_y <= y1_coor) {
                        ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  coordinate match");

                        extra = linkArrlist.get(k);
                        ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  _currentPageno==" + extra.getSubtitle());

                    }

                    if (extra != null) {


                        String label = "Plugin : " + CurrentVolume.getVolumeId() + " : " + pageno + " : " + extra.getTitle();
                        if (extra.getTitle().equals("dest")) {

                            act.setCurrentPage(Integer.parseInt(extra.getSubtitle()));
                            act.showPage();

                        } else if (extra.getTitle().equals("uri")) {
                            String uri = extra.getSubtitle();
                            act.openBrowser(uri);

                        } else if (extra.getTitle().equals("youtube-link")) {
                            String youtubeUrl = extra.getSubtitle();
                            act.openUrl(youtubeUrl);

                        } else if (extra.getTitle().equals("upload_video")) {
                            String video = extra.getSubtitle();
                            act.openVideo(video);
                        } else if (extra.getTitle().equals("gallery")) {

                            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", "  opening plugin gallery >>> ");
                            act.openImageGallery(extra.getTags());
                        }
                        ViewerUtils.trackEvent(act, label, "clicked", "PdfViewerActivity", 0);
                    }
                }

            } else {
                // Reached when the display is no taller than the page, so this test is false and
                // relative_height stays 0; the rest matches the branch above.
                if (displayHeight > ClipRectStore.pageHeight) {
                    relative_height = ((float) displayHeight - (float) ClipRectStore.pageHeight) / (float) 2;
                }
                ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  relative_height==" + relative_height);

                float relative_x = (x + ClipRectStore.offsetX) / ClipRectStore.pageWidth;
                float relative_y = (y + ClipRectStore.offsetY - relative_height) / ClipRectStore.pageHeight;
                ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  relative_x=" + relative_x + " , relative_y=" + relative_y);

                for (int k = 0; k < linkArrlist.size(); k++) {
                    VolumeExtras extra = null;
                    float x0_coor = Float.parseFloat(linkArrlist.get(k).getAuthor());
                    float y0_coor = Float.parseFloat(linkArrlist.get(k).getSeries());

                    float x1_coor = Float.parseFloat(linkArrlist.get(k).getIsbn());
                    float y1_coor = Float.parseFloat(linkArrlist.get(k).getCopyright());
                    ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", "x0_coor y0_coor x1_coor y1_coor" + x0_coor + " " + y0_coor + "  " + x1_coor + "  " + y1_coor);
                    if (x0_coor <= relative_x && relative_x <= x1_coor
                            && y0_coor <= relative_y && relative_y <= y1_coor) {
                        ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  coordinate match");

                        extra = linkArrlist.get(k);
                        ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  _currentPageno==" + extra.getSubtitle());

                    }

                    if (extra != null) {


                        String label = "Plugin : " + CurrentVolume.getVolumeId() + " : " + pageno + " : " + extra.getTitle();
                        if (extra.getTitle().equals("dest")) {

                            act.setCurrentPage(Integer.parseInt(extra.getSubtitle()));
                            act.showPage();

                        } else if (extra.getTitle().equals("uri")) {
                            String uri = extra.getSubtitle();
                            act.openBrowser(uri);

                        } else if (extra.getTitle().equals("youtube-link")) {
                            String youtubeUrl = extra.getSubtitle();
                            act.openUrl(youtubeUrl);

                        } else if (extra.getTitle().equals("upload_video")) {
                            String video = extra.getSubtitle();
                            act.openVideo(video);
                        } else if (extra.getTitle().equals("gallery")) {

                            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginHandler", "  opening plugin gallery >>> ");
                            act.openImageGallery(extra.getTags());
                        }
                        ViewerUtils.trackEvent(act, label, "clicked", "PdfViewerActivity", 0);
                    }
                }
            }
        }
    }
}
