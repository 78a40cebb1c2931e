/*
 * Runs a keyword search through the search controller singleton against the server that
 * StartProgramC starts, and pumps the main looper until the result list page becomes PageManager's
 * target. It then reads that page's views to check the title, the first batch of ten places and
 * the more button. Finally it clicks the button and checks that the one remaining place is added
 * and the button hides.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.controller.CurrCityManager;
import com.fenmerex.navi.page.search.SearchResultListPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A keyword search in the current city opens the result list with the service's places, a page at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class SearchResultListTest {
    @Test
    public void keywordSearchListsTheServicesPlacesPageByPage() throws Exception {
        // standIn has to come before launch, so that the service host property is set before the
        // app starts.
        StartProgramC.standIn();
        StartProgramC.launch();
        SearchInfoBean bean = new SearchInfoBean();
        bean.setKeyWords("餐饮");
        // The city is read only after launch, so the search uses the city the started app holds
        // rather than a fixed name.
        bean.setCity(CurrCityManager.getInstance().getCurrentCity().getName());
        // search returns before the answer arrives, so idleUntil runs the main looper until the
        // result page is the target, failing after 10 s.
        SearchController.SingletonHolder.INSTANCE.search(bean);
        StartProgramC.idleUntil(() -> PageManager.getTarget() instanceof SearchResultListPage);

        View page = PageManager.getTarget().getViewer().getContentView();
        final ListView list = (ListView) page.findViewById(R.id.fdnavi_search_list);
        View more = page.findViewById(R.id.fdnavi_search_more);
        // The title reports 11 results while the adapter holds 10, which leaves exactly one place
        // for the more button to load.
        assertEquals("“餐饮”共11个结果", ((TextView) page.findViewById(R.id.fdnavi_search_title)).getText().toString());
        assertEquals(10, list.getAdapter().getCount());
        // The first place is kept so that, after loading more, the test can check the list was
        // appended to and not replaced.
        Poi first = (Poi) list.getAdapter().getItem(0);
        assertEquals("杭州市", first.getCity());
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        // The wait ends when the adapter's count reaches 11, that is 10 plus the one loaded place.
        StartProgramC.idleUntil(() -> list.getAdapter().getCount() == 11);
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(first, list.getAdapter().getItem(0));
    }
}
