/*
 * Searches for hotels through SearchController, taps the second result row and checks that the map
 * detail view centres on that place. It then taps a label on the map and polls a hit-count
 * endpoint until that place's count reads one. A fixed ANDROID_ID is set first. The count is read
 * over HTTP from the host in the navi.service.host system property, so that service must be
 * reachable.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.PointF;
import android.provider.Settings;
import android.widget.ListView;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.query.bean.Poi;
import com.fenmerex.navi.page.search.SearchResultListPage;
import com.fenmerex.navi.viewer.map.MapDetailViewer;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Tapping a result row tells the search statistics and shows the place on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class HitPoiTest {
    /**
     * The \A delimiter matches only at the start of input, so next() returns the whole body; an
     * empty body makes next() throw NoSuchElementException.
     */
    private static String hits(String poiId) throws Exception {
        try (InputStream in = new URL(System.getProperty("navi.service.host") + "/navi/search/hitpoi/count?poi_id=" + poiId).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void aRowTapSendsTheHitAndShowsThePlace() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        StartProgramC.standIn();
        StartProgramC.launch();
        SearchInfoBean bean = new SearchInfoBean();
        bean.setKeyWords("酒店");
        bean.setCity("杭州市");
        SearchController.SingletonHolder.INSTANCE.search(bean);
        StartProgramC.idleUntil(() -> PageManager.getTarget() instanceof SearchResultListPage);
        ListView list = (ListView) PageManager.getTarget().getViewer().getContentView().findViewById(R.id.fdnavi_search_list);
        // Row 1 is the second result; its Poi is kept to compare the map centre and to look up its
        // hit count afterwards.
        final Poi poi = (Poi) list.getAdapter().getItem(1);

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(PageManager.getTarget().getViewer() instanceof MapDetailViewer);
        assertEquals(poi.getPoint(), MapManager.getInstance().getMapRenderer().getWorldCenter());
        // The place the engine picks centres the detail map on its entry.
        PointF label = MapManager.getInstance().getMapRenderer().worldToScreen(new Point(12014700, 3027900));
        // The tap lands at y 3027900 but the asserted centre is y 3028190, 290 units away, so the
        // map does not simply centre on the tapped point.
        MapManager.getInstance().getMapRenderer().tap(label.x, label.y);
        ShadowLooper.idleMainLooper();
        assertEquals(new Point(12014700, 3028190), MapManager.getInstance().getMapRenderer().getWorldCenter());
        // The hit is counted after the tap returns, so the count is polled until it contains 1
        // rather than read once.
        StartProgramC.idleUntil(() -> {
            try {
                return hits(poi.getNid()).contains("\"hits\":1");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
