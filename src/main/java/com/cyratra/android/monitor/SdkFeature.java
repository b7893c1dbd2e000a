/*
 * Base feature event holding an integer code from SdkFeatureType, which Gson writes as type;
 * getKey and getSdkFeatureType return the same value, the former boxed.
 */
package com.cyratra.android.monitor;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SdkFeature implements Serializable {

    @SerializedName("type")
    private final int sdkFeatureType;

    protected SdkFeature(@SdkFeatureType int sdkFeatureType) {
        this.sdkFeatureType = sdkFeatureType;
    }

    public Integer getKey() {
        return sdkFeatureType;
    }

    public int getSdkFeatureType() {
        return sdkFeatureType;
    }
}
