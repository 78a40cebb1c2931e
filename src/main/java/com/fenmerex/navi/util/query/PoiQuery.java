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

    public void cancel() {
        main.removeCallbacksAndMessages(token);
    }
}
