/*
 * Callback that reports either a ready clip list or a failed clip request.
 */
package com.android.viewerlib.clips;

import java.util.ArrayList;

// Clips result listener
public interface ClipsResultListener
{
    void onClipsReady(ArrayList<Clip> clipsArray);
    void onClipsFailed();
}
