package com.fenmerex.navi.page.map;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.fenmerex.navi.viewer.map.GuideMapViewer;

/**
 * The navigation map: the map following the car, with the guidance over it.
 */
public class GuideMapPage extends BasePage {
    @Override
    protected BaseViewer createViewer() {
        return new GuideMapViewer();
    }
}
