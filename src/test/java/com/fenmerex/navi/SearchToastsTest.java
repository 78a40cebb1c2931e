/*
 * Runs four searches in a row against the started app and checks the toast each one leaves, using
 * ShadowToast, or the page the last one opens. The order matters because the search URL set on the
 * controller singleton stays for every later search. The two searches that run while the server is
 * reachable come first. The URL is then pointed at a port that fails, and the failure toast and
 * the offline list come after it.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.fenmerex.navi.page.search.SearchResultListPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A keyword search's other ends: nothing found, no keyword, the service down; with the service down the
 * engine's offline places are listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class SearchToastsTest {
    /**
     * The city is fixed here, unlike in the result-list test, which reads the current city.
     */
    private static SearchInfoBean bean(String keyword) {
        SearchInfoBean bean = new SearchInfoBean();
        bean.setKeyWords(keyword);
        bean.setCity("杭州市");
        return bean;
    }

    private static void searchAndExpectToast(String keyword, final String toast) throws Exception {
        // reset clears the previous search's toast; without it, the wait below would pass at once
        // on the old text.
        ShadowToast.reset();
        SearchController.SingletonHolder.INSTANCE.search(bean(keyword));
        // The wait ends on any toast, and the assertion then checks that it is this search's text.
        StartProgramC.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toastsForNothingFoundNoKeywordAndFailureAndTheOfflineFallback() throws Exception {
        StartProgramC.standIn();
        StartProgramC.launch();
        searchAndExpectToast("无此地点", "没有找到相关结果");
        // A keyword of one space gives a different toast from a keyword with no match.
        searchAndExpectToast(" ", "查询无结果，请更换搜索关键字!");

        SearchController.SingletonHolder.INSTANCE.setSearchUrl("http://127.0.0.1:1/navi/search/poi");
        searchAndExpectToast("餐饮", "搜索失败，请重试!");
        // With the same failing URL, this keyword still opens the result list, filled with the
        // engine's offline places.
        SearchController.SingletonHolder.INSTANCE.search(bean("加油站"));
        StartProgramC.idleUntil(() -> PageManager.getTarget() instanceof SearchResultListPage);
        SearchResultListPage page = (SearchResultListPage) PageManager.getTarget();
        // The places are read from the page's data rather than its views, and there is exactly
        // one.
        assertEquals("中石化加油站", page.getPageData().getPois().get(0).getName());
        assertEquals(1, page.getPageData().getPois().size());
    }
}
