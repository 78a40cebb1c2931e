/*
 * Builds a HostActivity, whose onCreate puts the navigation's map view into its frame. The map is
 * then driven only through FDMapViewManager, and each result is read back from MapManager's
 * renderer. The checks cover centre, zoom and zoom-out, satellite roaming style, clicks delivered
 * to the two listeners, and bounding a box.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.map.MapRenderer;
import com.fenmerex.fdnavimanager.FDMapViewManager;
import com.fenmerex.fdnavimanager.bean.FDGenericEventInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The host app embeds the navigation's map, sets its centre and zoom and gets its clicks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class HostMapTest {
    @Test
    @SuppressWarnings("unchecked")
    public void hostEmbedsTheMapMovesItAndHearsItsClicks() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        FDMapViewManager map = FDMapViewManager.getInstance();
        assertSame(host.mapFrame, MapManager.getInstance().getMapView().getParent());
        assertTrue(MapManager.getInstance().getMapView().getWidth() > 0);

        map.setMapCenter(new Point(12017000, 3028000), false);
        map.setZoomLevel(16, false);
        MapRenderer renderer = MapManager.getInstance().getMapRenderer();
        assertEquals(new Point(12017000, 3028000), renderer.getWorldCenter());
        assertEquals(16f, map.getZoomLevel(), 0);
        // Zooming out steps down one level, so 16 becomes 15.
        map.setZoomOut();
        assertEquals(15f, map.getZoomLevel(), 0);
        map.setRoamingMapStyle(FDMapViewManager.FDRoamingMapStyle.ROAMING_STYLE_SATELLITE);
        assertEquals(2, renderer.getRoamingStyle());

        final List<Object> events = new ArrayList<Object>();
        // Both listeners append to one list, so index 0 holds the first tap's Point and index 1
        // the second tap's event info; changing the order of the taps changes these indexes.
        map.setMapClickListener(events::add);
        map.setPoiSelectedListener(events::add);
        PointF empty = map.world2screen(new Point(12017400, 3028000));
        renderer.tap(empty.x, empty.y);
        Point clicked = (Point) events.get(0);
        // The point goes from world to screen and back, so it is compared within 5 units rather
        // than exactly.
        assertTrue(clicked.toString(), Math.abs(clicked.x - 12017400) < 5 && Math.abs(clicked.y - 3028000) < 5);
        PointF poi = map.world2screen(new Point(12016600, 3027700));
        renderer.tap(poi.x, poi.y);
        assertEquals("武林广场", ((FDGenericEventInfo) events.get(1)).name);

        // A box of two places: both in view after bounding.
        Rect box = new Rect(12014000, 3030000, 12019000, 3024000);
        map.boundArea(box);
        assertTrue(map.isRectVisible(box));
        assertEquals(new Point(12016500, 3027000), renderer.getWorldCenter());
    }
}
