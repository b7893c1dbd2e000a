// Stand-in for play-services-cast-framework's CastContext. The served 18.1.0 needs the Google Play
// services app (its dynamite module) and throws without it; here no cast device is ever found, so
// the cast state stays "no devices available" and never changes.
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static final int NO_DEVICES_AVAILABLE = 1;
    private static final CastContext sharedInstance = new CastContext();

    private CastContext() {
    }

    public static CastContext getSharedInstance(Context context) {
        return sharedInstance;
    }

    public void setReceiverApplicationId(String applicationId) {
    }

    public int getCastState() {
        return NO_DEVICES_AVAILABLE;
    }

    public void addCastStateListener(CastStateListener listener) {
    }

    public void removeCastStateListener(CastStateListener listener) {
    }
}
