package com.fenmerex.navi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.android.module.SettingModule;
import com.ellaza.android.preferences.FavoritePreferences;
import com.fenmerex.navi.util.favorite.FavoritePointHelper;

/**
 * Restores the default settings (all of the settings file but the vehicle) and shows the map as
 * they say.
 */
public class RestoreUtil {
    public static void restore(Context context) {
        SharedPreferences settings = context.getSharedPreferences("navi_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        for (String key : settings.getAll().keySet()) {
            if (!"vehicle".equals(key)) {
                editor.remove(key);
            }
        }
        editor.commit();
        new SettingModule().start();
        FavoritePointHelper.getInstance().setVisible(FavoritePreferences.isFavoriteDisplayed(), true);
    }
}
