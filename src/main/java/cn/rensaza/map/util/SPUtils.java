package cn.rensaza.map.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved values (login names, one-off flags) in SharedPreferences.
 */
public class SPUtils {
    private static SPUtils INSTANCE;
    private final SharedPreferences prefs;

    private SPUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("sp_utils", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new SPUtils(context);
        }
        return INSTANCE;
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * @return the saved text, or "" when none
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }
}
