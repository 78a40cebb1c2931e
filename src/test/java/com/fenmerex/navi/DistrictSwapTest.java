package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.query.controller.CurrCityManager;
import com.fenmerex.navi.page.map.BrowseMapPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J24: a keyword naming a region moves the map there and makes its city the current one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class DistrictSwapTest {
    @Test
    public void aCityNameSwitchesTheCity() throws Exception {
        StartProgramC.standIn();
        StartProgramC.launch();
        assertEquals("杭州市", CurrCityManager.getInstance().getCurrentCity().getName());
        SearchInfoBean bean = new SearchInfoBean();
        bean.setKeyWords("宁波");
        bean.setCity("杭州市");
        SearchController.SingletonHolder.INSTANCE.search(bean);
        StartProgramC.idleUntil(() -> "宁波市".equals(CurrCityManager.getInstance().getCurrentCity().getName()));

        assertEquals(new Point(12160000, 2985000), MapManager.getInstance().getMapRenderer().getWorldCenter());
        assertEquals("已切换到宁波市", ShadowToast.getTextOfLatestToast());
        assertTrue(PageManager.getTarget() instanceof BrowseMapPage);

        // A county: the map goes to it, and its city (the second of its parents) becomes current.
        bean.setKeyWords("西湖区");
        SearchController.SingletonHolder.INSTANCE.search(bean);
        StartProgramC.idleUntil(() -> "杭州市".equals(CurrCityManager.getInstance().getCurrentCity().getName()));
        assertEquals(new Point(12009500, 3023000), MapManager.getInstance().getMapRenderer().getWorldCenter());
        assertEquals("已切换到西湖区", ShadowToast.getTextOfLatestToast());
    }
}
