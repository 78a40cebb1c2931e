/*
 * A process-wide singleton reading one stored boolean, keyed "weather", that decides whether
 * weather is shown.
 */
package com.fenmerex.navi.util.weather;

import com.ellaza.android.config.BooleanPreference;

/**
 * Whether weather along the route is shown.
 */
public class WeatherSettings {
    private static final WeatherSettings INSTANCE = new WeatherSettings();
    /**
     * Defaults to true while nothing is stored.
     */
    private final BooleanPreference weather = new BooleanPreference("weather", true);

    public static WeatherSettings getInstance() {
        return INSTANCE;
    }

    public boolean isWeatherEnabled() {
        return weather.get();
    }
}
