// Stand-in for play-services-cast-framework's SessionProvider (the framework needs Google Play
// services).
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
