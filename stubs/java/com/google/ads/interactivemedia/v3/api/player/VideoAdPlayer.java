// Stand-in for the IMA SDK's VideoAdPlayer (not served): a player of ads and the callback that
// hears it.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {
    void addCallback(VideoAdPlayerCallback callback);

    interface VideoAdPlayerCallback {
        void onPlay();

        void onVolumeChanged(int volume);

        void onPause();

        void onResume();

        void onEnded();

        void onError();

        void onLoaded();
    }
}
