package com.fenmerex.navi.page.map;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.fenmerex.navi.viewer.map.MainMapViewer;
import com.fenmerex.navi.viewer.map.MapDetailViewer;

/**
 * The map to look around on; opened with a "poi" it shows that place.
 */
public class BrowseMapPage extends BasePage {
    @Override
    protected BaseViewer createViewer() {
        return getPageData().getBundle().containsKey("poi") ? new MapDetailViewer() : new MainMapViewer();
    }
}
