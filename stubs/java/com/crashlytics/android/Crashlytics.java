// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics, not served): crash reports
// are dropped.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
