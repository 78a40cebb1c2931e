/*
 * Keeps two flags in the private preferences file "sync", which is opened through GlobalUtil's
 * context on each call. A flag that was never set reads as false.
 */
package com.fenmerex.navi.util.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * Whether the home and the company address have reached the cloud (settings file "sync").
 */
public class SyncPreferences {
    private static final SyncPreferences INSTANCE = new SyncPreferences();

    public static SyncPreferences getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return GlobalUtil.getContext().getSharedPreferences("sync", Context.MODE_PRIVATE);
    }

    public boolean isHomeSynced() {
        return preferences().getBoolean("home_synced", false);
    }

    public void setHomeSynced(boolean synced) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background, so a read right after this already sees the new value.
        preferences().edit().putBoolean("home_synced", synced).apply();
    }

    public boolean isCompanySynced() {
        return preferences().getBoolean("company_synced", false);
    }

    public void setCompanySynced(boolean synced) {
        preferences().edit().putBoolean("company_synced", synced).apply();
    }
}
