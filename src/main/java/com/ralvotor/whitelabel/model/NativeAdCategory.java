/*
 * A Category with the ad type and placement both preset to nativeads.
 */
package com.ralvotor.whitelabel.model;

import android.content.Context;

public class NativeAdCategory extends Category {

    public String adType = "nativeads";
    public String adPlacement = "nativeads";

    public NativeAdCategory(Context context) {

    }

}
