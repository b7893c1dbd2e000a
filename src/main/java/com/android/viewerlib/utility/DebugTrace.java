package com.android.viewerlib.utility;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Vector;

/**
 * The fields are unused while trace is empty.
 */
public class DebugTrace {
    private static List<String> entries = new Vector<String>(1);
    /**
     * SimpleDateFormat is not thread-safe, so any use would need the synchronized trace.
     */
    private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");

    /**
     * Trace hook; currently discards the message.
     *
     * @param message The message.
     */
    public static synchronized void trace(String message) {
    }



}
