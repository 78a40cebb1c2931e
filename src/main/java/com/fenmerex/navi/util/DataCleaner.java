/*
 * Empties two folders: the app's cache folder, and the POI image folder under
 * NaviApplication.baseDir when SdcardUtil gives its path. The top folders themselves are kept.
 */
package com.fenmerex.navi.util;

import android.content.Context;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.mapbarmap.core.util.SdcardUtil;

import java.io.File;

/**
 * Cleans the cache: the app's cache folder and the POI images fetched for place details.
 */
public class DataCleaner {
    public static void clean(Context context) {
        deleteContents(context.getCacheDir());
        if (SdcardUtil.poiImagePath != null) {
            deleteContents(new File(NaviApplication.baseDir, SdcardUtil.poiImagePath));
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // A sub-folder is emptied first, since File.delete fails on a folder that still
                // has entries.
                deleteContents(f);
            }
            f.delete();
        }
    }
}
