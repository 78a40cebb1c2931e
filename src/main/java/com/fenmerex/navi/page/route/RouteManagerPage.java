package com.fenmerex.navi.page.route;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.fenmerex.navi.viewer.route.RouteManagerViewer;

/**
 * The route's five places (start, three vias, end) to fill before planning; opened with them in
 * the page data's list.
 */
public class RouteManagerPage extends BasePage {
    @Override
    protected BaseViewer createViewer() {
        return new RouteManagerViewer();
    }
}
