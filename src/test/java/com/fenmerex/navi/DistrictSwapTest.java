/*
 * Searches for region names in two ways: through the host's search page with a city keyword, and
 * through SearchController with a county name. Each search moves the map centre to the region,
 * shows a switch toast and sets the current city, which the test polls for with idleUntil.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.query.controller.CurrCityManager;
import com.fenmerex.fdnavimanager.FDNavimanager;
import com.fenmerex.fdnavimanager.bean.FDSearchPoiOption;
import com.fenmerex.navi.page.map.BrowseMapPage;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A keyword naming a region brings the map up, moved there, and makes its city the current one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class DistrictSwapTest {
    @Test
    public void aCityNameSwitchesTheCity() throws Exception {
        StartProgramC.standIn();
        StartProgramC.grantAndFix();
        // A host opens the search page with the keyword, and its search button is pressed.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // This only opens the page with the keyword filled in; the search itself waits for the
        // button press.
        FDNavimanager.getInstance().presentSearchViewWithOptions(host, new FDSearchPoiOption(
                FDSearchPoiOption.FDSearchPoiViewType.kFDSearchPoiViewType_searchMain, "宁波"));
        StartProgramC.follow(host);
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        // Before the search the current city is still the one of the fix.
        assertEquals("杭州市", CurrCityManager.getInstance().getCurrentCity().getName());
        PageManager.getTarget().getViewer().getContentView().findViewById(R.id.fdnavi_search_go).performClick();
        // The switch happens after the button press, so the test idles until the current city
        // changes.
        StartProgramC.idleUntil(() -> "宁波市".equals(CurrCityManager.getInstance().getCurrentCity().getName()));

        assertEquals(new Point(12160000, 2985000), MapManager.getInstance().getMapRenderer().getWorldCenter());
        assertEquals("已切换到宁波市", ShadowToast.getTextOfLatestToast());
        // A city result leaves the search page and returns to map browsing.
        assertTrue(PageManager.getTarget() instanceof BrowseMapPage);

        // A county: the map goes to it, and its city (the second of its parents) becomes current.
        SearchInfoBean bean = new SearchInfoBean();
        bean.setCity("杭州市");
        bean.setKeyWords("西湖区");
        // Searching the county moves the map to the county, while the current city resolves to its
        // parent city.
        SearchController.SingletonHolder.INSTANCE.search(bean);
        StartProgramC.idleUntil(() -> "杭州市".equals(CurrCityManager.getInstance().getCurrentCity().getName()));
        assertEquals(new Point(12009500, 3023000), MapManager.getInstance().getMapRenderer().getWorldCenter());
        // The toast names the county, not the city.
        assertEquals("已切换到西湖区", ShadowToast.getTextOfLatestToast());
    }
}
