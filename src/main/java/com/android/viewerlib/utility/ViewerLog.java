/*
 * Thin wrapper over android.util.Log. Each level is gated by a per-level constant and by the
 * global enabled switch, which init turns off for non-debuggable builds. A call returns Log's
 * result when it logs and -1 when it is suppressed.
 */
package com.android.viewerlib.utility;

import android.util.Log;

public class ViewerLog {
	public static final Boolean infoEnabled = true ;
	public static final Boolean verboseEnabled = true ;
	public static final Boolean debugEnabled = true ;
	public static final Boolean warnEnabled = true ;
	public static final Boolean errorEnabled = true ;

    public static boolean enabled=true;

	/**
	 * Uses a fixed tag instead of taking one from the caller, as verbose does.
	 */
	public static int debug(String msg) {

		return (debugEnabled && enabled) ? Log.d("Ralvotor", msg) : -1 ;
	}

	public static int debugTagged(String tag, String msg) {
		return (debugEnabled && enabled) ? Log.d(tag, msg) : -1 ;
	}

	/**
	 * Gated by infoEnabled rather than verboseEnabled.
	 */
	public static int verbose(String msg) {
		return (infoEnabled && enabled) ? Log.v("Ralvotor", msg) : -1 ;
	}

	public static int info(String tag, String msg) {
		return (infoEnabled && enabled) ? Log.i(tag, msg) : -1 ;
	}

	public static int verboseTagged(String tag, String msg) {
		return (verboseEnabled  && enabled) ? Log.v(tag, msg) : -1 ;
	}

	public static int error(String tag, String msg) {
		return (errorEnabled  && enabled) ? Log.e(tag, msg) : -1 ;
	}
}
