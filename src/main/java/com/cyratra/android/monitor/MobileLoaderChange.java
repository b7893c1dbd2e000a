/*
 * Feature event carrying a loader URL, always tagged MOBILE_LOADER and written by Gson under
 * mobileLoader beside the inherited type.
 */
package com.cyratra.android.monitor;

import com.google.gson.annotations.SerializedName;

public class MobileLoaderChange extends SdkFeature {

    @SerializedName("mobileLoader")
    private String mobileLoaderUrl;

    public MobileLoaderChange(String mobileLoaderUrl) {
        super(SdkFeatureType.MOBILE_LOADER);
        this.mobileLoaderUrl = mobileLoaderUrl;
    }

    public String getMobileLoaderUrl() {
        return mobileLoaderUrl;
    }
}
