// Stand-in for ExoPlayer 2.8's PlaybackParameters (not served): the stand-in player never reports one.
package com.google.android.exoplayer2;

public class PlaybackParameters {
    private PlaybackParameters() {
    }
}
