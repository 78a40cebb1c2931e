/*
 * Asks the search controller singleton for keyword suggestions twice in quick succession,
 * collecting every SuggestEvent in arrival order. It pumps the main looper, then waits a little
 * longer, to check that only the second text's answer arrives, highlighted with that text. Every
 * name in that answer must contain the text. A third request, for text with no matches, must add a
 * RESULT_NULL event whose suggestions are null.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.controller.SearchController.SuggestEvent;
import com.ellaza.android.controller.SearchController.SuggestStatus;
import com.ellaza.android.controller.SearchController.SuggestType;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Suggest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** While a keyword is typed, the suggest service's places for the latest text come back with it as the highlight. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class SuggestTest {
    /**
     * Every request uses the same fixed city; only the keyword changes.
     */
    private static SearchInfoBean bean(String keyword) {
        SearchInfoBean bean = new SearchInfoBean();
        bean.setKeyWords(keyword);
        bean.setCity("杭州市");
        return bean;
    }

    @Test
    public void suggestionsForTheLatestText() throws Exception {
        StartProgramC.standIn();
        StartProgramC.launch();
        // A CopyOnWriteArrayList lets the listener add events from another thread while the test
        // reads and iterates the list.
        final List<SuggestEvent> events = new CopyOnWriteArrayList<SuggestEvent>();
        Listener.GenericListener<SuggestEvent> listener = events::add;
        SearchController search = SearchController.SingletonHolder.INSTANCE;
        // The second request is made before the first can answer; the later size check expects
        // only one event, so the answer to the shorter text must be dropped.
        search.getSuggests(SuggestType.TYPE_KEYWORD, bean("湖"), listener);
        search.getSuggests(SuggestType.TYPE_KEYWORD, bean("湖滨"), listener);
        // After the first event, the 300 ms sleep and the extra looper pass give a late answer to
        // the shorter text time to land, so the size check is not passed too early.
        StartProgramC.idleUntil(() -> !events.isEmpty());
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        assertEquals("the first text's answer is dropped", 1, events.size());
        assertEquals(SuggestStatus.RESULT_OK, events.get(0).getEvent());
        assertEquals("湖滨", events.get(0).getHighLight());
        assertFalse(events.get(0).getSuggestions().isEmpty());
        for (Suggest s : events.get(0).getSuggestions()) {
            // The failing name is used as the assertion message, so a mismatch shows which
            // suggestion broke the rule.
            assertTrue(s.getName(), s.getName().contains("湖滨"));
        }

        search.getSuggests(SuggestType.TYPE_KEYWORD, bean("无此"), listener);
        // The wait is for a size of 2 because the first round left exactly one event.
        StartProgramC.idleUntil(() -> events.size() == 2);
        assertEquals(SuggestStatus.RESULT_NULL, events.get(1).getEvent());
        // A no-match answer carries null suggestions, not an empty list.
        assertNull(events.get(1).getSuggestions());
    }
}
