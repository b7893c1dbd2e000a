// Stand-in for ExoPlayer 2.8's source.ads.AdsLoader (not served).
package com.google.android.exoplayer2.source.ads;

public interface AdsLoader {
}
