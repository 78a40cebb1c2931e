/*
 * Pairs a suggest query's list with the base class's request and error: a success passes a list
 * and no error, a failed query passes null and the exception.
 */
package com.ellaza.android.query.bean.response;

import com.ellaza.android.query.bean.Suggest;
import com.ellaza.android.query.bean.request.QueryRequest;

import java.util.List;

/**
 * The suggestions for a keyword; null when the query failed.
 */
public class SuggestQueryResponse extends QueryResponse {
    private final List<Suggest> suggestPois;

    public SuggestQueryResponse(QueryRequest request, List<Suggest> suggestPois, Exception error) {
        super(request, error);
        this.suggestPois = suggestPois;
    }

    public List<Suggest> getSuggestPois() {
        return suggestPois;
    }
}
