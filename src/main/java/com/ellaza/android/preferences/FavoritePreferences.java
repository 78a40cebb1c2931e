package com.ellaza.android.preferences;

import com.ellaza.android.config.LayerPreference;

/**
 * Whether the favourites are shown on the map (the favourites layer).
 */
public class FavoritePreferences {
    public static boolean isFavoriteDisplayed() {
        return LayerPreference.isFavoriteLayerEnabled();
    }

    public static void setFavoriteDisplayed(boolean displayed) {
        LayerPreference.setFavoriteLayerEnabled(displayed);
    }
}
