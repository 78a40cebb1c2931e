/*
 * Launches MainActivity, finishes it and drives it through pause, stop and destroy. It then checks
 * that the static state is cleared: the activity instance, the created flag, the map view and the
 * current page. A second launch must register the new activity, attach the map view under the map
 * layer again and start a page stack one page deep.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ellaza.android.AppConfig;
import com.ellaza.android.MainActivity;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.layout.MainViews;
import com.ellaza.android.mapbarmap.core.page.PageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Leaving the app releases MainActivity and closes its pages, so the launcher builds a new one that shows the map again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class LeaveAppTest {
    @Test
    public void aNewMainActivityAfterLeaving() throws Exception {
        StartProgramC.standIn();
        ActivityController<MainActivity> first = StartProgramC.launch();
        first.get().finish();
        // finish alone does not run the remaining lifecycle in Robolectric, so the controller
        // drives pause, stop and destroy to make the teardown code run.
        first.pause().stop().destroy();
        assertNull(MainActivity.getInstance());
        assertFalse(AppConfig.mainActivityCreated);
        assertNull(MapManager.getInstance().getMapView());
        assertNull(PageManager.getTarget());

        MainActivity second = StartProgramC.launch().get();
        assertSame(second, MainActivity.getInstance());
        assertSame(MainViews.mapLayer, MapManager.getInstance().getMapView().getParent());
        // No previous page shows that the page stack was built from scratch and not stacked on top
        // of the old one.
        assertNull(PageManager.getTarget().getPrev());
    }
}
