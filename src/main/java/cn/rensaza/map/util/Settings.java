package cn.rensaza.map.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.rensaza.MapOption;

/**
 * App settings kept in SharedPreferences.
 */
public class Settings {
    private static Settings INSTANCE;
    private final SharedPreferences prefs;

    private Settings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static synchronized Settings getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new Settings(context);
        }
        return INSTANCE;
    }

    /**
     * A fresh option with the SDK defaults; callers adjust it before handing it to the SDK.
     */
    public MapOption getMapOption(Context context) {
        return new MapOption();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
