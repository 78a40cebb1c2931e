package com.fenmerex.navi.page.setting;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.fenmerex.navi.viewer.setting.MapSettingViewer;

/**
 * The map settings: day/night, map colour, minimal map, font size, favourites on the map, smart
 * zoom, zoom buttons and the POI category.
 */
public class MapSettingPage extends BasePage {
    @Override
    protected BaseViewer createViewer() {
        return new MapSettingViewer();
    }
}
