// Stand-in for play-services-cast-framework's CastStateListener (the framework needs Google Play
// services).
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
