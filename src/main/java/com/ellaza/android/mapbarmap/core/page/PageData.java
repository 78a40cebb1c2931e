package com.ellaza.android.mapbarmap.core.page;

import android.os.Bundle;

import com.ellaza.android.query.bean.Poi;

import java.util.ArrayList;

/**
 * What a page is opened with.
 */
public class PageData {
    private final Bundle bundle = new Bundle();
    /** Route pages: the place to route to, or the five route slots (start, three vias, end). */
    private Poi poi;
    private ArrayList<Poi> poiList;
    /** Guide page: 3 when it follows a restored route, and the route to follow. */
    private int guideMode;
    private int routeIndex;

    public Bundle getBundle() {
        return bundle;
    }

    public Poi getPoi() {
        return poi;
    }

    public void setPoi(Poi poi) {
        this.poi = poi;
    }

    public ArrayList<Poi> getPoiList() {
        return poiList;
    }

    public void setPoiList(ArrayList<Poi> poiList) {
        this.poiList = poiList;
    }

    public int getGuideMode() {
        return guideMode;
    }

    public void setGuideMode(int guideMode) {
        this.guideMode = guideMode;
    }

    public int getRouteIndex() {
        return routeIndex;
    }

    public void setRouteIndex(int routeIndex) {
        this.routeIndex = routeIndex;
    }
}
