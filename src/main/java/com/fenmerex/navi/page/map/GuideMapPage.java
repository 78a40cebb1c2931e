package com.fenmerex.navi.page.map;

import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.LockModeManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.fenmerex.navi.viewer.map.MainMapViewer;

/**
 * The navigation map: the map following the car. Guidance comes with issue 19.
 */
public class GuideMapPage extends BasePage {
    @Override
    protected BaseViewer createViewer() {
        return new MainMapViewer() {
            @Override
            public void appear() {
                super.appear();
                LockModeManager.getInstance().setLockMapMode(LockMapMode.LOCK);
            }
        };
    }
}
