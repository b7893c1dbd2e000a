// Stand-in for the IMA SDK's AdsManager (not served).
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void init();
}
