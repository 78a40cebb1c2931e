package com.ellaza.android.query.bean.request;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;

import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.query.bean.District;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.NetMode;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.bean.response.QueryResponse;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.util.coordinate.CoordinateConverter;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.poiquery.PoiSearcher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A search for places by keyword (or a picked suggestion), in a city or near a point, optionally
 * of one type, one page at a time. Online it asks the search service (a type search its topic
 * URL); offline it asks the engine for the places of its data. The mode says which is asked
 * first; the other is asked when the first fails or finds nothing. When neither finds anything,
 * a failure of either is the answer, else there is none (null).
 */
public class NormalQueryRequest extends QueryRequest {
    /** The event of a search without a keyword, suggestion or type: it is not sent. */
    public static final int EVENT_NO_KEYWORD = 1;

    private NetMode netMode = NetMode.ONLINE_FIRST;
    private String url, topicUrl;
    private String keyword, typeId;
    private int pageSize = 10, pageNum = 1;
    private boolean nearby;
    private int range;
    private Point searchPoint, locationPoint;

    public NormalQueryRequest(Context context) {
        super(context);
    }

    public void setNetMode(NetMode netMode) {
        this.netMode = netMode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        param("size", pageSize);
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
        param("page", pageNum);
    }

    /** How far the keyword is matched against region names (0: not at all). */
    public void setRelationDeep(int relationDeep) {
        param("relation", relationDeep);
    }

    public void setUseLocation(boolean useLocation) {
        param("useLocation", useLocation);
    }

    /** Who asks, for the service's statistics. */
    public void setVisitorSrc(String visitorSrc) {
        param("visitor", visitorSrc);
    }

    /** The picked suggestion, searched in place of a keyword. */
    public void setSuggest(String suggest) {
        keyword = suggest;
        param("suggest", suggest);
    }

    @Override
    public void setKeywords(String keywords) {
        keyword = keywords;
        super.setKeywords(keywords);
    }

    /** Searches around the search point (within the range) instead of in the city. */
    public void userNearby() {
        nearby = true;
        param("nearby", 1);
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
        param("type", typeId);
    }

    /** Metres around the search point. */
    public void setRange(int range) {
        this.range = range;
        param("range", range);
    }

    public void setSearchPoint(Point searchPoint) {
        this.searchPoint = searchPoint;
        param("center", CoordinateConverter.toText(searchPoint));
    }

    /** My position; the places' distances are measured from it. */
    public void setLocationPoint(Point locationPoint) {
        this.locationPoint = locationPoint;
        param("location", locationPoint == null ? null : CoordinateConverter.toText(locationPoint));
    }

    /** The visible map, as (top-left y, x, bottom-right y, x) in 1e-5 degrees. */
    public void setArea(RectF area) {
        param("area", area.top / 1e5 + "," + area.left / 1e5 + ";" + area.bottom / 1e5 + "," + area.right / 1e5);
    }

    public void setZoom(float zoom) {
        param("zoom", zoom);
    }

    /** The version of the offline data of the city's province (-1: none), so ids match it. */
    public void setOfflineDataVersion(int version) {
        param("dataVersion", version);
    }

    private boolean isTypeSearch() {
        return typeId != null && !typeId.isEmpty();
    }

    @Override
    protected int check() {
        return (keyword == null || keyword.trim().isEmpty()) && !isTypeSearch() ? EVENT_NO_KEYWORD : 0;
    }

    @Override
    protected QueryResponse query() throws Exception {
        boolean online = netMode == NetMode.ONLINE_FIRST;
        NormalQueryResponse answer = null;
        Exception failure = null;
        for (int i = 0; i < 2 && (answer == null || answer.isEmpty()); i++, online = !online) {
            try {
                answer = online ? online() : offline();
            } catch (Exception e) {
                failure = e;
            }
        }
        if (answer != null && !answer.isEmpty()) {
            return answer;
        }
        if (failure != null) {
            throw failure;
        }
        return null;
    }

    private NormalQueryResponse online() throws Exception {
        JSONObject o = new JSONObject(get(isTypeSearch() ? topicUrl : url));
        ArrayList<Poi> pois = new ArrayList<Poi>();
        JSONArray a = o.optJSONArray("pois");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject p = a.getJSONObject(i);
            Poi poi = new Poi();
            poi.setNid(p.getString("id"));
            poi.setName(p.getString("name"));
            poi.setAddress(p.optString("address"));
            poi.setCity(p.optString("city"));
            poi.setPoint(CoordinateConverter.parsePoint(p.getString("point")));
            pois.add(measured(poi));
        }
        return new NormalQueryResponse(this, o.getInt("status"), o.optString("toast"), keyword, o.optInt("total"), pois,
                o.has("city") ? new District(o.getJSONObject("city")) : null,
                o.has("district") ? new DistrictSwapResult(o.getJSONObject("district")) : null);
    }

    private NormalQueryResponse offline() {
        List<PoiItem> items = PoiSearcher.search(keyword, searchPoint, nearby ? range : 0);
        ArrayList<Poi> pois = new ArrayList<Poi>();
        for (int i = (pageNum - 1) * pageSize; i >= 0 && i < Math.min(items.size(), pageNum * pageSize); i++) {
            Poi poi = Poi.poiItem2Poi(items.get(i));
            poi.setCity(CityManager.getInstance().getCityName(poi.getPoint()));
            pois.add(measured(poi));
        }
        return new NormalQueryResponse(this, 0, null, keyword, items.size(), pois, null, null);
    }

    /** The place with its distance from my position, when that is known. */
    private Poi measured(Poi poi) {
        if (locationPoint != null) {
            poi.setDistance(GISUtils.formatDistance(GISUtils.calculateDistance(locationPoint, poi.getPoint()),
                    GISUtils.DistanceUnit.EN));
        }
        return poi;
    }
}
