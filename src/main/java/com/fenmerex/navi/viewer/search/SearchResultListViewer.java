/*
 * Lists the places held in the page data's response and pages through further results. The more
 * button raises the page number on the response's current request and runs that request with
 * nextPage as the listener. A good answer goes into the page data, and refresh redraws the title,
 * the more button and the list from it. A failed answer restores the page number. The adapter
 * reads the page data on each call and keeps no copy of its own.
 */
package com.fenmerex.navi.viewer.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.controller.SearchController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.bean.response.QueryResponse;
import com.ellaza.android.util.ToastUtil;
import com.fenmerex.navi.page.map.BrowseMapPage;
import com.fenmerex.navi.page.search.SearchResultListPage;
import com.fenmerex.navi.viewer.base.NaviBaseViewer;

/**
 * The result list: the keyword and the total, a row per place (name, address, distance), and
 * "more" while the service has more pages. A row tap tells the search statistics and shows the
 * place on the map.
 */
public class SearchResultListViewer extends NaviBaseViewer {
    private TextView title;
    private View more;
    /**
     * Reads the page's place list live on every call. After the data changes, notifyDataSetChanged
     * in refresh is needed to redraw.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return data().getPois().size();
        }

        @Override
        public Poi getItem(int position) {
            return data().getPois().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            // Inflates only when no recycled row is given; recycled rows are refilled below.
            if (row == null) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.fdnavi_search_result_item, parent, false);
            }
            Poi poi = getItem(position);
            ((TextView) row.findViewById(R.id.fdnavi_search_item_name)).setText(poi.getFitName());
            ((TextView) row.findViewById(R.id.fdnavi_search_item_address)).setText(poi.getAddress());
            ((TextView) row.findViewById(R.id.fdnavi_search_item_distance)).setText(poi.getDistance());
            return row;
        }
    };

    /** Adds the next page, or takes the page number back when it does not come. */
    private final QueryListener nextPage = new QueryListener() {
        @Override
        public void onResult(QueryResponse response) {
            // Only a NormalQueryResponse with status 0 counts as success. Any other answer or
            // status takes the failure path.
            if (response instanceof NormalQueryResponse && ((NormalQueryResponse) response).getStatusCode() == 0) {
                data().setResponse((NormalQueryResponse) response, false);
                refresh();
            } else {
                NormalQueryRequest request = data().getResponse().getCurrentRequest();
                // Undoes the increment made by the more button, so the next tap asks for the same
                // page again: page 2 went to 3, failed, and is set back to 2.
                request.setPageNum(request.getPageNum() - 1);
                ToastUtil.show(R.string.fdnavi_search_failed);
            }
        }
    };

    private SearchResultListPage.SearchResultPageData data() {
        return ((SearchResultListPage) getPage()).getPageData();
    }

    @Override
    protected void setMyViewerParam() {
        myViewerParam.value = R.layout.fdnavi_search_result_list;
    }

    @Override
    public void appear() {
        super.appear();
        // Views and listeners are wired once, and later showings reuse them.
        if (isInitView()) {
            title = (TextView) getContentView().findViewById(R.id.fdnavi_search_title);
            more = getContentView().findViewById(R.id.fdnavi_search_more);
            ListView list = (ListView) getContentView().findViewById(R.id.fdnavi_search_list);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showOnMap(position);
                }
            });
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses the request object held by the current response and only changes its
                    // page number and listener.
                    NormalQueryRequest request = data().getResponse().getCurrentRequest();
                    request.setPageNum(request.getPageNum() + 1);
                    request.setQueryListener(nextPage);
                    request.execute();
                }
            });
            refresh();
        }
    }

    private void refresh() {
        NormalQueryResponse response = data().getResponse();
        // The total count reported by the service over all pages.
        int total = response.getPageNumInfo().getTotleCount();
        title.setText(getContext().getString(R.string.fdnavi_search_result_title, response.getKeyWord(), total));
        // More is shown while fewer places are loaded than the total: 20 loaded of 45 shows it,
        // and 45 of 45 hides it.
        more.setVisibility(data().getPois().size() < total ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void showOnMap(int position) {
        Poi poi = data().getPois().get(position);
        // Statistics are sent only for lists that came from a search, with a 1-based rank, so the
        // first row reports 1.
        if (data().isFromSearch()) {
            SearchController.SingletonHolder.INSTANCE.hitPoi(poi, data().getResponse().getKeyWord(), position + 1);
        }
        BrowseMapPage map = new BrowseMapPage();
        // The map page gets the place under the bundle key "poi".
        map.getPageData().getBundle().putSerializable("poi", poi);
        PageManager.go(map);
    }
}
