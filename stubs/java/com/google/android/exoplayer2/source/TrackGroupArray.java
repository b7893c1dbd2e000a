// Stand-in for ExoPlayer 2.8's TrackGroupArray (not served): the stand-in player never reports one.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    private TrackGroupArray() {
    }
}
