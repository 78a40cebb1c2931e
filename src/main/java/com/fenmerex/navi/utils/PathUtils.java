package com.fenmerex.navi.utils;

/**
 * Names of resources given as paths.
 */
public class PathUtils {
    /** The resource's name in a path such as "res/drawable-xhdpi/fdnavi_x.png": "fdnavi_x"; null for null. */
    public static String getResourceName(String path) {
        if (path == null) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
