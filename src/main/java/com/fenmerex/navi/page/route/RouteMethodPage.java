package com.fenmerex.navi.page.route;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.fenmerex.navi.viewer.route.RouteMethodViewer;

/**
 * The routes to a place (or of a list of points) to choose from before guidance.
 */
public class RouteMethodPage extends BasePage {
    @Override
    protected BaseViewer createViewer() {
        return new RouteMethodViewer();
    }
}
