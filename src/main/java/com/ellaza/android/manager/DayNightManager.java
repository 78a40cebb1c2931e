package com.ellaza.android.manager;

/**
 * The day/night skin of the navigation. Modes: 1 day, 2 night, 3 auto.
 */
public class DayNightManager {
    public static final int MODE_DAY = 1;
    public static final int MODE_NIGHT = 2;
    private static final DayNightManager INSTANCE = new DayNightManager();
    private boolean night;

    public static DayNightManager getInstance() {
        return INSTANCE;
    }

    /** Shows the skin of the mode now: the night skin for night, else the day skin. */
    public void applyDayNightMode(int mode) {
        night = mode == MODE_NIGHT;
    }

    public boolean isNight() {
        return night;
    }
}
