/*
 * Collects all bytes of one stream in memory through 4 KB reads, then decodes them once as UTF-8.
 * readText closes the stream even when a read throws, so each reader serves a single call.
 */
package com.ralvotor.whitelabel.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole stream as UTF-8 text and closes it.
 */
public class StreamReader {

    private final InputStream stream;

    private StreamReader(InputStream stream) {
        this.stream = stream;
    }

    public static StreamReader from(InputStream stream) {
        return new StreamReader(stream);
    }

    public String readText() throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decoding at the end keeps a multi-byte character split across two reads intact.
            return out.toString("UTF-8");
        } finally {
            stream.close();
        }
    }
}
