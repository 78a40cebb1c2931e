package com.ellaza.android.mapbarmap.core.util;

/**
 * File path helpers.
 */
public class FileUtils {
    /** The path with each run of slashes made one, e.g. "//a///b" to "/a/b". */
    public static String fixSlashes(String path) {
        return path == null ? null : path.replaceAll("/+", "/");
    }
}
