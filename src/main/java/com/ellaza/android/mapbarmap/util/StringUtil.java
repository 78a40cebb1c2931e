/*
 * Null-safe string checks: isEmpty counts only null or zero length, isNull also whitespace-only.
 */
package com.ellaza.android.mapbarmap.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Null, empty or blank. */
    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0;
    }
}
