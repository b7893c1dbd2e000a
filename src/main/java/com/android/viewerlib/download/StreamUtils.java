package com.android.viewerlib.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper class for handling streams
 */
public class StreamUtils {
    /**
     * Dumps the content of a {@link InputStream} to a {@link OutputStream}
     */
    public static void copyStream(InputStream inStream, OutputStream outStream) throws IOException {
        // Copies in 1024-byte chunks until read returns -1; an exception is passed on to the
        // caller, and neither stream is closed here.
        byte[] buffer = new byte[1024];
        int count;
        while ((count = inStream.read(buffer, 0, buffer.length)) != -1) {
            outStream.write(buffer, 0, count);
        }
    }

}
