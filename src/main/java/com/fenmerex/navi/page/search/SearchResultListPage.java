package com.fenmerex.navi.page.search;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.fenmerex.navi.viewer.search.SearchResultListViewer;

import java.util.ArrayList;
import java.util.List;

/**
 * The places a search found, a page at a time.
 */
public class SearchResultListPage extends BasePage {
    /** The latest answer, the places of all pages shown so far, and whether a search opened it. */
    public static class SearchResultPageData extends PageData {
        private NormalQueryResponse response;
        private final List<Poi> pois = new ArrayList<Poi>();
        private boolean fromSearch;

        /** A fresh answer starts the list with its places; another page adds its places. */
        public void setResponse(NormalQueryResponse response, boolean fresh) {
            if (fresh) {
                pois.clear();
            }
            pois.addAll(response.getPois());
            this.response = response;
        }

        public NormalQueryResponse getResponse() {
            return response;
        }

        public List<Poi> getPois() {
            return pois;
        }

        /** Picks from a search's answer are told to the search statistics. */
        public boolean isFromSearch() {
            return fromSearch;
        }

        public void setFromSearch(boolean fromSearch) {
            this.fromSearch = fromSearch;
        }
    }

    private final SearchResultPageData pageData = new SearchResultPageData();

    @Override
    public SearchResultPageData getPageData() {
        return pageData;
    }

    @Override
    protected BaseViewer createViewer() {
        return new SearchResultListViewer();
    }
}
