/*
 * Holds product and offline data paths as static fields that can be read from anywhere; each stays
 * null until it is assigned.
 */
package com.ellaza.android.mapbarmap.core.util;

/**
 * Product paths, set by NaviApplication.init.
 */
public class SdcardUtil {
    public static String productPath;
    public static String offlineDataPath;
    public static String productpathNoSlash;
    public static String offlineDataNoSlash;
    public static String poiImagePath;
    public static String mVirtualHeader;
    public static String oldProductPath;
}
