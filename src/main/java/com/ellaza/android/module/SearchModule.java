package com.ellaza.android.module;

import com.ellaza.android.controller.SearchController;
import com.fenmerex.navi.util.serviceurl.ServiceUrlManager;
import com.welvivik.onlineservice.model.ServiceUrlModel;

/**
 * Gives the search its service URLs from the service URL configuration: the search (type 9) and
 * the type search (type 10).
 */
public class SearchModule implements Module {
    static final int SERVER_SEARCH = 9;
    static final int SERVER_TOPIC = 10;

    @Override
    public void start() {
        SearchController search = SearchController.SingletonHolder.INSTANCE;
        ServiceUrlModel.DetailedBean.InfosBean info = ServiceUrlManager.getInstance().getInfosBean(SERVER_SEARCH);
        if (info != null) {
            search.setSearchUrl(info.getUrl());
        }
        info = ServiceUrlManager.getInstance().getInfosBean(SERVER_TOPIC);
        if (info != null) {
            search.setTopicUrl(info.getUrl());
        }
    }
}
