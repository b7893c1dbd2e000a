// Stand-in for play-services-ads' formats.NativeAd (not served): the base of native ads and their
// images.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Uri getUri();
    }
}
