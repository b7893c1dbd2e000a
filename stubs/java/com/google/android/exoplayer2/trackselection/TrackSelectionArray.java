// Stand-in for ExoPlayer 2.8's TrackSelectionArray (not served): the stand-in player never reports
// one.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    private TrackSelectionArray() {
    }
}
