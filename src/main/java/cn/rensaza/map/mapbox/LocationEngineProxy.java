/*
 * Adapts a LocationEngineImpl to Mapbox's LocationEngine by mapping each Mapbox callback to one
 * listener of the implementation and forwarding every call. A callback must go through
 * requestLocationUpdates before removeLocationUpdates can stop it, because only the map knows
 * which listener belongs to it. PendingIntent calls and last-location calls pass straight through.
 */
package cn.rensaza.map.mapbox;

import android.app.PendingIntent;
import android.os.Looper;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineCallback;
import com.mapbox.android.core.location.LocationEngineRequest;
import com.mapbox.android.core.location.LocationEngineResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Mapbox LocationEngine over a {@link LocationEngineImpl}: each callback gets one listener of the
 * implementation, made on its first request and dropped when its updates are removed.
 */
public class LocationEngineProxy<T> implements LocationEngine {
    private final LocationEngineImpl<T> locationEngineImpl;
    /**
     * Keyed through the callback's equals and hashCode, so a second request with the same callback
     * reuses its listener instead of creating another one.
     */
    private final Map<LocationEngineCallback<LocationEngineResult>, T> listeners = new HashMap<>();

    public LocationEngineProxy(LocationEngineImpl<T> locationEngineImpl) {
        this.locationEngineImpl = locationEngineImpl;
    }

    @Override
    public void getLastLocation(LocationEngineCallback<LocationEngineResult> callback) throws SecurityException {
        locationEngineImpl.getLastLocation(callback);
    }

    @Override
    public void requestLocationUpdates(LocationEngineRequest request, LocationEngineCallback<LocationEngineResult> callback,
                                       Looper looper) throws SecurityException {
        T listener = listeners.get(callback);
        if (listener == null) {
            listener = locationEngineImpl.createListener(callback);
            listeners.put(callback, listener);
        }
        // A null looper falls back to the main looper, so updates are delivered on the UI thread.
        locationEngineImpl.requestLocationUpdates(request, listener, looper == null ? Looper.getMainLooper() : looper);
    }

    @Override
    public void requestLocationUpdates(LocationEngineRequest request, PendingIntent pendingIntent) throws SecurityException {
        locationEngineImpl.requestLocationUpdates(request, pendingIntent);
    }

    @Override
    public void removeLocationUpdates(LocationEngineCallback<LocationEngineResult> callback) {
        // A callback that was never requested, or was already removed, finds no listener here and
        // nothing happens.
        T listener = listeners.remove(callback);
        if (listener != null) {
            locationEngineImpl.removeLocationUpdates(listener);
        }
    }

    @Override
    public void removeLocationUpdates(PendingIntent pendingIntent) {
        locationEngineImpl.removeLocationUpdates(pendingIntent);
    }
}
