package com.ellaza.android.query.bean.request;

import android.content.Context;

import com.ellaza.android.query.bean.Suggest;
import com.ellaza.android.query.bean.response.QueryResponse;
import com.ellaza.android.query.bean.response.SuggestQueryResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Asks the suggest service for places whose names go on from the keyword being typed. With a
 * sign version the request goes signed (version, client id, api key, time and the sign the
 * listener makes of the URL); else it carries the plain api key.
 */
public class SuggestRequest extends QueryRequest {
    /** Signs the request URL; keyOrder is the request's time stamp. */
    public interface OnGenUrlListener {
        String onGenerate(String request, String keyOrder);
    }

    private OnGenUrlListener onGenUrlListener;
    private String baseUrl;
    private String x_v, x_cid, x_apikey;

    public SuggestRequest(Context context) {
        super(context);
    }

    public void setOnGenUrlListener(OnGenUrlListener onGenUrlListener) {
        this.onGenUrlListener = onGenUrlListener;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Whether the service may answer with day and night icons. */
    public void setSupportDayNight(boolean supportDayNight) {
        param("dayNight", supportDayNight ? 1 : 0);
    }

    public void setApiKey(String apiKey) {
        param("apiKey", apiKey);
    }

    public void setX_v(String x_v) {
        this.x_v = x_v;
    }

    public void setX_cid(String x_cid) {
        this.x_cid = x_cid;
    }

    public void setX_apikey(String x_apikey) {
        this.x_apikey = x_apikey;
    }

    /** Suggest from the whole country rather than the city alone. */
    public void setIsCountrySearch(boolean countrySearch) {
        param("country", countrySearch ? 1 : 0);
    }

    /** Up to this many suggestions (10 when not positive). */
    public void setPage_size(int pageSize) {
        param("page_size", pageSize > 0 ? pageSize : 10);
    }

    @Override
    protected QueryResponse query() throws Exception {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        if (x_v != null) {
            String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
            headers.put("X-v", x_v);
            headers.put("X-cid", x_cid);
            headers.put("X-apikey", x_apikey);
            headers.put("X-time", time);
            headers.put("X-sign", onGenUrlListener.onGenerate(baseUrl, time));
        }
        JSONArray a = new JSONObject(get(baseUrl, headers)).getJSONArray("suggests");
        List<Suggest> suggests = new ArrayList<Suggest>();
        for (int i = 0; i < a.length(); i++) {
            suggests.add(a.isNull(i) ? null : new Suggest(a.getJSONObject(i)));
        }
        return new SuggestQueryResponse(this, suggests, null);
    }

    /** A failed suggest has no list. */
    @Override
    protected QueryResponse failed(Exception e) {
        return new SuggestQueryResponse(this, null, e);
    }
}
