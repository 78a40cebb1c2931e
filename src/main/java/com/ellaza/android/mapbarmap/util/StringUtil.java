package com.ellaza.android.mapbarmap.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Same as {@link #isEmpty}. */
    public static boolean isNull(String s) {
        return isEmpty(s);
    }
}
