package com.ralvotor.whitelabel.other.helper;

import java.io.File;

/**
 * Files of the text cache under the root FileHelper.getCacheRoot gives. A cached copy is written
 * to a hidden temp file first and then renamed, as TextCache does.
 */
class CacheFiles {

    /**
     * Returns the cached file at the given path, or null when nothing is cached there yet.
     */
    static File getCacheFile(String path) {
        // When nothing is on disk at the path the result is null, so callers must check it before
        // reading.
        File file = new File(path);
        return file.exists() ? file : null;
    }

    /**
     * The hidden temp file beside the given path: the same name with a leading dot.
     */
    static File getTempFile(String path) {
        File file = new File(path);
        // Example: /cache/a/b.txt gives /cache/a/.b.txt.
        return new File(file.getParentFile(), "." + file.getName());
    }
}
