package com.fenmerex.navi.page.search;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiCity;
import com.fenmerex.navi.viewer.search.SearchMainViewer;

/**
 * The search page: a keyword, the suggestions for it, and the search.
 */
public class SearchMainPage extends BasePage {
    /** Where to search around, the keyword it opens with, and the city (null for the current one). */
    public static class SearchMainPageData extends PageData {
        private Poi centerPoi;
        private String keyword;
        private PoiCity city;

        public Poi getCenterPoi() {
            return centerPoi;
        }

        public void setCenterPoi(Poi centerPoi) {
            this.centerPoi = centerPoi;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public PoiCity getCity() {
            return city;
        }

        public void setCity(PoiCity city) {
            this.city = city;
        }
    }

    private final SearchMainPageData pageData = new SearchMainPageData();

    @Override
    public SearchMainPageData getPageData() {
        return pageData;
    }

    @Override
    protected BaseViewer createViewer() {
        return new SearchMainViewer();
    }
}
