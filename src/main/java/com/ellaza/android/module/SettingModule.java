/*
 * Applies the stored display settings to the map at start-up: day/night mode, a style sheet chosen
 * by map colour, minimal mode, font size and POI category.
 */
package com.ellaza.android.module;

import com.ellaza.android.AppConfig;
import com.ellaza.android.controller.MinimalModeController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.intermediate.map.StyleSheetManager;
import com.ellaza.android.manager.DayNightManager;
import com.ellaza.android.preferences.SettingPreferences;

/**
 * Draws the map as the stored map settings say: day/night, map colour, minimal map, font size
 * and POI category.
 */
public class SettingModule implements Module {
    @Override
    public void start() {
        DayNightManager.getInstance().applyDayNightMode(DayNightManager.getInstance().getDayNightMode());
        // Only the blue colour picks the cold style sheet; every other stored value, including the
        // brown default, gets the standard one.
        String styleSheet = SettingPreferences.MAP_COLOR.get() == AppConfig.MAP_COLOR_BLUE
                ? "map3d/map_style_sheet_cold.json" : "map3d/map_style_sheet.json";
        MapManager.getInstance().setStyleSheet(styleSheet);
        // Both managers receive the same sheet path.
        StyleSheetManager.getInstance().setStyleSheet(styleSheet);
        // Sets the mode the controller already reports, which pushes the stored setting to the
        // map.
        MinimalModeController.InstanceHolder.INSTANCE.setMinimalMode(MinimalModeController.InstanceHolder.INSTANCE.isMinimalMode());
        MapManager.getInstance().refreshFontSize();
        String category = SettingPreferences.POI_CATEGORY.get();
        // The empty default means no category and is passed on as null.
        MapManager.getInstance().setPoiCategory(category.isEmpty() ? null : category);
    }
}
