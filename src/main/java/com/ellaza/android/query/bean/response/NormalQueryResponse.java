/*
 * Holds one page of a search answer as the request side built it. Everything but the place list is
 * fixed at construction, and setPois can replace that list. The search's own failure shows only as
 * a non-zero status code, because no error reaches the base class. isEmpty and toString both read
 * the list that is current when they are called.
 */
package com.ellaza.android.query.bean.response;

import com.ellaza.android.query.bean.District;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.request.NormalQueryRequest;

import java.util.ArrayList;

/**
 * One page of a search's answer: status (0 is ok) and the service's message, the places, their
 * total, the region the search ran in, and the region the keyword names (a district swap).
 */
public class NormalQueryResponse extends QueryResponse {
    /** The paging of the answer. */
    public static class PageNumInfo {
        /**
         * Count of matches over all pages, as given to the constructor; the page's own list may
         * hold fewer.
         */
        private final int totleCount;

        public PageNumInfo(int totleCount) {
            this.totleCount = totleCount;
        }

        public int getTotleCount() {
            return totleCount;
        }
    }

    private final int statusCode;
    private final String toastStr;
    private final String keyWord;
    private final PageNumInfo pageNumInfo;
    private ArrayList<Poi> pois;
    private final District currentDistrict;
    private final DistrictSwapResult districtSwap;

    public NormalQueryResponse(NormalQueryRequest request, int statusCode, String toastStr, String keyWord, int total,
                               ArrayList<Poi> pois, District currentDistrict, DistrictSwapResult districtSwap) {
        // The error is always null here, so the base class's toString would report no failure for
        // this type.
        super(request, null);
        this.statusCode = statusCode;
        this.toastStr = toastStr;
        this.keyWord = keyWord;
        // The bare total is wrapped so that callers read paging through getPageNumInfo.
        this.pageNumInfo = new PageNumInfo(total);
        this.pois = pois;
        this.currentDistrict = currentDistrict;
        this.districtSwap = districtSwap;
    }

    /**
     * The cast holds because the constructor accepts only a NormalQueryRequest.
     */
    @Override
    public NormalQueryRequest getCurrentRequest() {
        return (NormalQueryRequest) super.getCurrentRequest();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getToastStr() {
        return toastStr;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public PageNumInfo getPageNumInfo() {
        return pageNumInfo;
    }

    public ArrayList<Poi> getPois() {
        return pois;
    }

    /**
     * Replaces the list in place; later calls to isEmpty, toString and getPois see the new one.
     */
    public void setPois(ArrayList<Poi> pois) {
        this.pois = pois;
    }

    public District getCurrentDistrict() {
        return currentDistrict;
    }

    public DistrictSwapResult getDistrictSwap() {
        return districtSwap;
    }

    /** An ok answer with neither places nor a region: nothing was found. */
    public boolean isEmpty() {
        // For example, status 0 with an empty list and no swap gives true, while a non-zero status
        // gives false even with no places.
        return statusCode == 0 && pois.isEmpty() && districtSwap == null;
    }

    @Override
    public String toString() {
        // Reads totleCount straight from the nested class, giving for example "status 0, 10 of 57
        // for coffee, district …".
        return "status " + statusCode + ", " + pois.size() + " of " + pageNumInfo.totleCount + " for " + keyWord
                + (districtSwap == null ? "" : ", district " + districtSwap);
    }
}
