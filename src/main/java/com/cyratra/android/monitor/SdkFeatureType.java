/*
 * Source-only int-typedef annotation listing the feature codes SdkFeature accepts.
 */
package com.cyratra.android.monitor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SdkFeatureType {

    int MOBILE_LOADER = 1;
    int MONITOR_SUSPENSION = 2;
}
