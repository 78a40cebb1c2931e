package com.ellaza.android.query;

import com.ellaza.android.query.bean.response.QueryResponse;

/**
 * Gets the answer of a query on the main thread: null when nothing was found.
 */
public interface QueryListener {
    void onResult(QueryResponse response);
}
