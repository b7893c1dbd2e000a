/*
 * Reads the plugin links of one page of the current volume. DownloadPaths builds the per-page file
 * path from the volume id and page number, and PerPdfPluginLoader parses that file into
 * VolumeExtras items.
 */
package com.android.viewerlib.overlay;

import android.content.Context;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.VolumeExtras;
import com.android.viewerlib.download2.DownloadPaths;
import com.android.viewerlib.download2.PerPdfPluginLoader;
import com.android.viewerlib.utility.ViewerLog;

import java.util.ArrayList;

public class PluginLoader {

    public static ArrayList<VolumeExtras> loadPlugins(Context ctx, int pageNumber) {
        ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginDelivery", " load pagenum " + pageNumber);
        String path = DownloadPaths.buildPluginFile(CurrentVolume.getVolumeId(), pageNumber);

        ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PluginDelivery", " load path " + path);

        PerPdfPluginLoader loader = new PerPdfPluginLoader(ctx, path);
        // Nothing is cached here; each call builds a new loader for the path.
        return loader.getItems();
    }
}
