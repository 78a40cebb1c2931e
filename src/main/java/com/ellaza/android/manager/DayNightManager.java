package com.ellaza.android.manager;

import android.content.Context;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.Calendar;

/**
 * The map's day/night mode (1 day, 2 night, 3 auto: night from 18:00 to 6:00), kept in the
 * settings; applying it switches the map's colours.
 */
public class DayNightManager {
    private static final DayNightManager INSTANCE = new DayNightManager();
    private static final String KEY = "day_night_mode";

    public static DayNightManager getInstance() {
        return INSTANCE;
    }

    public int getDayNightMode() {
        return GlobalUtil.getContext().getSharedPreferences("navi_settings", Context.MODE_PRIVATE).getInt(KEY, 3);
    }

    public void setDayNightMode(int mode) {
        GlobalUtil.getContext().getSharedPreferences("navi_settings", Context.MODE_PRIVATE).edit().putInt(KEY, mode).apply();
    }

    public boolean isNight() {
        int mode = getDayNightMode();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return mode == 2 || (mode == 3 && (hour >= 18 || hour < 6));
    }

    public void applyDayNightMode(int mode) {
        if (MapManager.getInstance().getMapRenderer() != null) {
            MapManager.getInstance().getMapRenderer().setNightMode(mode == 2 || (mode == 3 && isNight()));
        }
    }
}
