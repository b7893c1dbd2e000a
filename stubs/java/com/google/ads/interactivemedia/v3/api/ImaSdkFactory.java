// Stand-in for the IMA SDK's ImaSdkFactory (not served): its ads loaders load no ad, so their
// listeners are never called.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

public final class ImaSdkFactory {
    private static final ImaSdkFactory instance = new ImaSdkFactory();

    private ImaSdkFactory() {
    }

    public static ImaSdkFactory getInstance() {
        return instance;
    }

    public AdsLoader createAdsLoader(Context context) {
        return new AdsLoader() {
            @Override
            public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
            }

            @Override
            public void addAdsLoadedListener(AdsLoadedListener listener) {
            }
        };
    }
}
