package com.ellaza.android.manager;

import android.content.Context;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.Calendar;

/**
 * The map's day/night mode (1 day, 2 night, 3 auto: night from 18:00 to 6:00), kept in the
 * settings; applying a mode switches the map's colours until another is applied.
 */
public class DayNightManager {
    public static final int MODE_DAY = 1;
    public static final int MODE_NIGHT = 2;
    private static final DayNightManager INSTANCE = new DayNightManager();
    private static final String KEY = "day_night_mode";
    /** The mode applied last; -1 until one is applied, when the stored mode holds. */
    private int appliedMode = -1;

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
        int mode = appliedMode < 0 ? getDayNightMode() : appliedMode;
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return mode == MODE_NIGHT || (mode == 3 && (hour >= 18 || hour < 6));
    }

    public void applyDayNightMode(int mode) {
        appliedMode = mode;
        if (MapManager.getInstance().getMapRenderer() != null) {
            MapManager.getInstance().getMapRenderer().setNightMode(isNight());
        }
    }
}
