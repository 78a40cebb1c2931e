/*
 * Opens a simulated drive with the same GuideMapViewer the real navigation page uses, so both
 * share one guidance view.
 */
package com.fenmerex.navi.page.map;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.fenmerex.navi.viewer.map.GuideMapViewer;

/**
 * The guide page of a simulated drive.
 */
public class SimulationMapPage extends BasePage {
    @Override
    protected BaseViewer createViewer() {
        return new GuideMapViewer();
    }
}
