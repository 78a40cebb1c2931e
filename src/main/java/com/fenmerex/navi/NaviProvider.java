/*
 * Exposes navigation state and nearby POI search to other apps through a content provider with two
 * paths. query answers the navi path at once with a one-row cursor. For the search path it starts
 * an asynchronous lookup: the current location first, then a keyword search near it. It polls
 * until a callback sets searchDone, then copies the collected POIs into a cursor. The two cursors
 * are static and replaced on every query, and searchLock serializes searches so the shared result
 * list and flag serve one request at a time.
 */
package com.fenmerex.navi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.AppConfig;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.controller.LocationHelper;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.PreQueryListener;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.bean.response.QueryResponse;

import java.util.ArrayList;

public class NaviProvider extends ContentProvider {
    private static final String TAG = "NaviProvider";
    public static final String PATH_NAVI = "navi";
    public static final String PATH_SEARCH = "search";
    private static final String AUTHORITY = "com.ellaza.android.mapbarmap.NaviProvider";
    private static final UriMatcher uriMatcher;
    private static final int CODE_NAVI = 100;
    private static final int CODE_SEARCH = 101;
    /**
     * Static and rebuilt on each navi query, so a cursor returned earlier is closed when the next
     * navi query runs.
     */
    private static MatrixCursor naviStateCursor;
    private String[] naviStateColumns = new String[]{
            "navi_state"
    };
    private static MatrixCursor searchCursor;
    /**
     * Values are added by position in addPoisToCursor, with the point's x under poi_lon and y
     * under poi_lat, so this order and that array must change together.
     */
    private String[] poiColumns = new String[]{
            "poi_name",
            "poi_address",
            "poi_lon",
            "poi_lat",
            "poi_distance"
    };
    /**
     * Filled by NearbySearchListener.onResult and copied into the cursor by query; cleared at the
     * start of each search.
     */
    private ArrayList<Poi> poiResults = new ArrayList();
    /**
     * Written from the location and search callbacks and read by the polling loop in query;
     * volatile makes those writes visible to the waiting thread.
     */
    private volatile boolean searchDone = false;
    private NormalQueryRequest queryRequest;
    /**
     * Static lock held for the whole search, so concurrent search queries run one after another
     * instead of sharing poiResults and searchDone.
     */
    private static final Object searchLock = new Object();

    public NaviProvider() {
    }

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, PATH_NAVI, CODE_NAVI);
        uriMatcher.addURI(AUTHORITY, PATH_SEARCH, CODE_SEARCH);
    }

    public boolean onCreate() {
        naviStateCursor = new MatrixCursor(naviStateColumns);
        searchCursor = new MatrixCursor(poiColumns);
        // Returns false even though the cursors are created; query rebuilds both before use
        // anyway.
        return false;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.e(TAG, "query uri = " + uri.toString());

        // Both paths return null until the navigation engine reports itself initialized.
        if (!AppConfig.isNaviInitialized) {
            return null;
        }

        if (uriMatcher.match(uri) == CODE_NAVI) {
            Log.e(TAG, "query NAVI_STATE");

            if (naviStateCursor != null) {
                naviStateCursor.close();
            }
            naviStateCursor = new MatrixCursor(naviStateColumns);

            // One row, one column: "1" while navigating, "0" otherwise.
            if (NaviStatus.NAVIGATING.isActive()) {
                String[] columnValues = {"1"};
                Log.e(TAG, "query navigating");
                naviStateCursor.addRow(columnValues);
            } else {
                String[] columnValues = {"0"};
                Log.e(TAG, "query no navigating");
                naviStateCursor.addRow(columnValues);
            }
            return naviStateCursor;
        } else if (uriMatcher.match(uri) == CODE_SEARCH) {
            Log.e(TAG, "query POI_SEARCH");
            synchronized (searchLock) {

            // Reset per search so a flag left true by the previous request does not end this one
            // immediately.
            searchDone = false;
            poiResults.clear();

            if (searchCursor != null) {
                searchCursor.close();
            }

            searchCursor = new MatrixCursor(poiColumns);

            // The projection carries the search keyword; block until the search finishes
            searchWithKeyWords(projection);
            // Polls every 200 ms with no timeout: the query thread stays blocked, holding
            // searchLock, until some path sets searchDone. An interrupt is only logged and the
            // loop continues.
            while (!searchDone) {
                try {
                    Thread.sleep(200);
                    Log.e(TAG, "query Thread.sleep");
                } catch (Exception e) {
                    Log.e(TAG, "query POI_SEARCH" + " e = " + e.toString());
                }
            }
            // With no results searchCursor becomes null, so the caller receives null rather than
            // an empty cursor.
            addPoisToCursor(poiResults);

            Log.e(TAG, "query return cursorSearch");
            return searchCursor;
            }
        }

        return null;
    }

    /**
     * Only a projection of exactly one element starts a search; null, empty or longer arrays end
     * at once with no results, so {"cafe","x"} makes query return null.
     */
    private void searchWithKeyWords(String[] keyWord) {
        if (keyWord == null || keyWord.length == 0) {
            Log.e(TAG, "poiSearch keyWord == null");
            searchDone = true;
            return;
        }
        if (keyWord.length == 1) {
            searchNearby(keyWord[0]);
        } else {
            Log.e(TAG, "poiSearch keyWord.size = " + keyWord.length);
            searchDone = true;
        }
    }

    private void searchNearby(final String keyWord) {
        Log.e(TAG, "searchNearby keyWord = " + keyWord);
        // An empty keyword ends the search without asking for a location.
        if (keyWord == null || keyWord.isEmpty()) {
            searchDone = true;
            return;
        }

        // Step one fetches the current POI to learn the city and search point; the keyword search
        // is issued only from this callback.
        LocationHelper.InstanceHolder.INSTANCE.requestCurrentPoi(
                new LocationHelper.PoiSearchListener() {
                    @Override
                    public void onPoi(Poi poi) {
                        // Without a city the keyword search is never sent and the search ends
                        // empty.
                        if (poi == null || StringUtil.isEmpty(poi.getCity())) {
                            Log.e(TAG, "searchNearby poi == null");
                            searchDone = true;
                            return;
                        }

                        SearchInfoBean searchInfoBean = new SearchInfoBean();
                        searchInfoBean.setKeyWords(keyWord);
                        searchInfoBean.setVisitorSrc("1030");
                        searchInfoBean.setCity(poi.getCity());
                        // Searches near the current point inside the current city; the answer
                        // arrives in NearbySearchListener.
                        searchInfoBean.setUserNearby(true);
                        searchInfoBean.setSearchPoint(poi.getPoint());
                        searchInfoBean.setHistory(true);
                        searchInfoBean.setUseLocation(true);
                        SearchController.SingletonHolder.INSTANCE
                                .searchNormal(searchInfoBean, new NearbySearchListener());
                    }
                });
    }

    private void addPoisToCursor(ArrayList<Poi> poiResult) {
        if (poiResult.size() == 0) {
            // Nulling here is what makes query return null for an empty result; the loop below
            // then runs zero times.
            searchCursor = null;
        }

        for (int i = 0; i < poiResult.size(); i++) {
            Poi poi = poiResult.get(i);
            // Values follow poiColumns order; coordinates are turned into strings so every column
            // holds text.
            String[] columnValues = {
                    poi.getName(),
                    poi.getAddress(),
                    String.valueOf(poi.getPoint().x),
                    String.valueOf(poi.getPoint().y),
                    poi.getDistance(),
            };
            searchCursor.addRow(columnValues);
        }
    }

    /**
     * delete, insert and update change nothing, and getType reports no MIME type.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int update(Uri uri, ContentValues values, String selection, String[]
            selectionArgs) {
        return 0;
    }

    /**
     * Inner rather than static, so its callbacks write this provider's poiResults and searchDone
     * directly.
     */
    public class NearbySearchListener implements Listener.GenericIntListener, PreQueryListener,
            QueryListener {
        public NearbySearchListener() {
        }

        public void start(NormalQueryRequest queryInfo) {
            Log.e(TAG, "searchNearby start");
        }

        /**
         * A null response or one that is not a NormalQueryResponse ends the search with no
         * results. Any other answer ends it too, status 0 after appending the page's POIs.
         */
        public void onResult(QueryResponse response) {
            if (response == null) {
                searchDone = true;
                Log.e(TAG, "searchNearby onResult no 1");
                return;
            }

            if (response instanceof NormalQueryResponse) {
                NormalQueryResponse normalResp = (NormalQueryResponse) response;
                // A non-zero status ends the search without adding POIs, leaving poiResults empty
                // for a fresh request.
                if (normalResp.getStatusCode() == 0) {
                    Log.e(TAG, "searchNearby count = " + normalResp.getPageNumInfo().getTotleCount());
                    poiResults.addAll(normalResp.getPois());
                    Log.e(TAG, "searchNearby poiResult.size = " + poiResults.size());
                }
                searchDone = true;
            } else {
                searchDone = true;
                Log.e(TAG, "searchNearby onResult no 3");
            }
        }

        /**
         * Any non-zero event ends the waiting query; event 0 leaves it waiting for onResult.
         */
        public void onEvent(int eventType) {
            if (eventType != 0) {
                searchDone = true;
                Log.e(TAG, "searchNearby onResult no 2");
            }
        }
    }
}
