/*
 * Callback that receives a clip list when it is first loaded and again when it is updated.
 */
package com.android.viewerlib.clips;

import java.util.ArrayList;

public interface ClipsLoadListener {
    public void onClipsLoaded(ArrayList<Clip> clips);

    public void onClipsUpdated(ArrayList<Clip> clips);
}
