// Stand-in for ExoPlayer 2.8's Timeline (not served): the stand-in player never reports one.
package com.google.android.exoplayer2;

public abstract class Timeline {
    private Timeline() {
    }
}
