/*
 * Wraps the favorite_layer setting, stored through BooleanPreference in navi_settings, which reads
 * true until it is set otherwise.
 */
package com.ellaza.android.config;

public class LayerPreference {
    private static final BooleanPreference FAVORITE_LAYER = new BooleanPreference("favorite_layer", true);

    /** Whether favourites are shown on the map. */
    public static boolean isFavoriteLayerEnabled() {
        return FAVORITE_LAYER.get();
    }

    public static void setFavoriteLayerEnabled(boolean enabled) {
        FAVORITE_LAYER.set(enabled);
    }
}
