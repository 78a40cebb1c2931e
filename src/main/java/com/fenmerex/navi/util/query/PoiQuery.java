package com.fenmerex.navi.util.query;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.query.inverse.InverseGeocodeResult;
import com.ellaza.android.query.inverse.OnInverseGeocodeListener;
import com.ellaza.poiquery.InverseGeocoder;

/**
 * Asks the engine what is at a point; the answer comes on the main thread unless cancelled.
 */
public class PoiQuery {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Object token = new Object();

    public void inverseGeocode(final Point point, final OnInverseGeocodeListener listener) {
        main.postAtTime(new Runnable() {
            @Override
            public void run() {
                listener.onInverseGeocode(new InverseGeocodeResult(InverseGeocoder.query(point)));
            }
        }, token, android.os.SystemClock.uptimeMillis());
    }

    private OnInverseGeocodeListener resultListener;

    /** The listener of query(Point). */
    public void setOnResultListener(OnInverseGeocodeListener listener) {
        resultListener = listener;
    }

    /** Asks what is at the point; the answer goes to the result listener. */
    public void query(Point point) {
        inverseGeocode(point, resultListener);
    }

    public void cancel() {
        main.removeCallbacksAndMessages(token);
    }
}
