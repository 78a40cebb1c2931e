package com.ellaza.android.manager;

import com.ellaza.android.config.IntPreference;
import com.ellaza.android.intermediate.map.MapManager;

import java.util.Calendar;

/**
 * The day/night skin of the navigation. Modes: 1 day, 2 night, 3 auto (night from 18:00 to
 * 6:00); the mode the user chose is kept in the settings, and applying a mode switches the map's
 * colours.
 */
public class DayNightManager {
    public static final int MODE_DAY = 1;
    public static final int MODE_NIGHT = 2;
    private static final DayNightManager INSTANCE = new DayNightManager();
    /** The day/night setting the user chose (map settings). */
    private static final IntPreference MODE = new IntPreference("day_night_mode", 3);
    private boolean night;

    public static DayNightManager getInstance() {
        return INSTANCE;
    }

    public int getDayNightMode() {
        return MODE.get();
    }

    public void setDayNightMode(int mode) {
        MODE.set(mode);
    }

    /** Shows the skin of the mode now: the night skin for night, and for auto at night hours; else the day skin. */
    public void applyDayNightMode(int mode) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        night = mode == MODE_NIGHT || (mode == 3 && (hour >= 18 || hour < 6));
        MapManager.getInstance().setNightMode(night);
    }

    /** Whether the night skin shows. */
    public boolean isNight() {
        return night;
    }
}
