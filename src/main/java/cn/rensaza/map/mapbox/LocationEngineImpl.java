/*
 * Contract for a location source that LocationEngineProxy adapts to Mapbox, using the source's own
 * listener type in place of Mapbox callbacks.
 */
package cn.rensaza.map.mapbox;

import android.app.PendingIntent;
import android.os.Looper;

import com.mapbox.android.core.location.LocationEngineCallback;
import com.mapbox.android.core.location.LocationEngineRequest;
import com.mapbox.android.core.location.LocationEngineResult;

/**
 * A location source behind {@link LocationEngineProxy}; T is the source's own listener type.
 */
public interface LocationEngineImpl<T> {
    /**
     * Wraps a Mapbox callback in the source's listener. The proxy calls this once per callback and
     * passes that same listener to the request and remove methods.
     */
    T createListener(LocationEngineCallback<LocationEngineResult> callback);

    void getLastLocation(LocationEngineCallback<LocationEngineResult> callback) throws SecurityException;

    void requestLocationUpdates(LocationEngineRequest request, T listener, Looper looper) throws SecurityException;

    void requestLocationUpdates(LocationEngineRequest request, PendingIntent pendingIntent) throws SecurityException;

    void removeLocationUpdates(T listener);

    void removeLocationUpdates(PendingIntent pendingIntent);
}
