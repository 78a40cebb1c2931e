package com.ellaza.android.mapbarmap.datastore2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * The data store's records per package key: the user's own pause, which keeps the package paused
 * when Wi-Fi comes back.
 */
public class NDatastoreDbUtils {
    private static final String USER = "user:";

    private static SharedPreferences db() {
        return GlobalUtil.getContext().getSharedPreferences("datastore_db", Context.MODE_PRIVATE);
    }

    /** The user paused the package. */
    public static void setByUserBehavior(String key) {
        db().edit().putBoolean(USER + key, true).apply();
    }

    public static boolean isByUserBehavior(String key) {
        return db().getBoolean(USER + key, false);
    }

    public static void deleteDbDataByKeyForUser(String key) {
        db().edit().remove(USER + key).apply();
    }

    /** All records of the package. */
    public static void deleteDbDataByKey(String key) {
        SharedPreferences.Editor editor = db().edit();
        for (String name : db().getAll().keySet()) {
            if (name.endsWith(":" + key)) {
                editor.remove(name);
            }
        }
        editor.apply();
    }
}
