// Stand-in for ExoPlayer 2.8's CastPlayer (extension-cast, not served): with no cast device here
// a cast session never becomes available, so nothing is sent to a receiver.
package com.google.android.exoplayer2.ext.cast;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;

public final class CastPlayer {
    public CastPlayer(CastContext castContext) {
    }

    public boolean isCastSessionAvailable() {
        return false;
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
    }

    public void loadItem(MediaQueueItem item, long positionMs) {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
    }

    public void seekTo(long positionMs) {
    }

    public void release() {
    }

    public interface SessionAvailabilityListener {
        void onCastSessionAvailable();

        void onCastSessionUnavailable();
    }
}
