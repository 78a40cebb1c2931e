package com.ellaza.android.query.bean.request;

import android.content.Context;

import com.ellaza.android.query.bean.response.QueryResponse;
import com.fenmerex.navi.util.serviceurl.ServiceUrlManager;

/**
 * Tells the search service's statistics which place of a result list was picked for a keyword
 * (service URL type 11).
 */
public class HitPoiRequest extends QueryRequest {
    static final int SERVER_HIT_POI = 11;

    public HitPoiRequest(Context context) {
        super(context);
    }

    public void setImei(String imei) {
        param("imei", imei);
    }

    public void setPoi_id(String poiId) {
        param("poi_id", poiId);
    }

    /** The place's row in the result list, from 1. */
    public void setPoi_sequence(int sequence) {
        param("poi_sequence", sequence);
    }

    @Override
    protected QueryResponse query() throws Exception {
        get(ServiceUrlManager.getInstance().getInfosBean(SERVER_HIT_POI).getUrl());
        return new QueryResponse(this, null);
    }
}
