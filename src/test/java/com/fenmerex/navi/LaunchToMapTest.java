/*
 * Launches the app once in Robolectric's native graphics mode on a fixed 360x640 dp xhdpi screen.
 * It then checks state first: the current page, the init flag, the hidden splash and the map
 * view's parent. After that it checks the colours drawn at two world points. The renderer converts
 * those points to screen pixels, so the checks follow the map's projection instead of fixed pixel
 * positions.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;

import com.ellaza.android.AppConfig;
import com.ellaza.android.MainActivity;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.layout.MainViews;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.map.MapRenderer;
import com.fenmerex.navi.page.map.BrowseMapPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The launcher leads to the browse map with the engine's roads and the car at my location. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NaviApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchToMapTest {
    @Test
    public void launchOpensTheMapPage() throws Exception {
        StartProgramC.standIn();
        // daySkin is called before launch so that the first drawing already uses it, and the two
        // colours below are checked against that skin.
        StartProgramC.daySkin();
        MainActivity main = StartProgramC.launch().get();

        assertTrue(PageManager.getTarget() instanceof BrowseMapPage);
        assertTrue(AppConfig.initFinished);
        assertEquals(View.GONE, MainViews.splashView.getVisibility());
        assertSame(MainViews.mapLayer, MapManager.getInstance().getMapView().getParent());

        // Reading real pixels depends on the NATIVE graphics mode, and the screen qualifiers keep
        // the size fixed so the projection repeats from run to run.
        Bitmap screen = StartProgramC.screen(main);
        MapRenderer renderer = MapManager.getInstance().getMapRenderer();
        PointF car = renderer.worldToScreen(new Point(StartProgramC.FIX_LON, StartProgramC.FIX_LAT));
        // The car's colour is sampled 10 pixels below its projected point, not at the point
        // itself, while the road is sampled exactly at its projected point.
        assertEquals("car", 0xFF1565C0, screen.getPixel((int) car.x, (int) car.y + 10));
        PointF road = renderer.worldToScreen(new Point(12016420, 3027000));
        assertEquals("延安路", 0xFFFFD580, screen.getPixel((int) road.x, (int) road.y));
    }
}
