package com.fenmerex.navi.request;

/**
 * The answer of a service request: done with the service's answer, or failed with the reason.
 */
public interface RequestCallback {
    void onComplete(Object object);

    void onFail(Object object);
}
