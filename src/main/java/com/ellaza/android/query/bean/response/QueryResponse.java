package com.ellaza.android.query.bean.response;

import com.ellaza.android.query.bean.request.QueryRequest;

/**
 * The answer of a query; this plain form carries the failure of a query that got no answer.
 */
public class QueryResponse {
    private final QueryRequest currentRequest;
    private final Exception error;

    public QueryResponse(QueryRequest request, Exception error) {
        this.currentRequest = request;
        this.error = error;
    }

    public QueryRequest getCurrentRequest() {
        return currentRequest;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + (error == null ? "" : " failed: " + error) + " " + currentRequest.getQueryParams();
    }
}
