package com.ellaza.android.query;

import com.ellaza.android.query.bean.request.NormalQueryRequest;

/**
 * Told when a search request starts, before it is sent.
 */
public interface PreQueryListener {
    void start(NormalQueryRequest request);
}
