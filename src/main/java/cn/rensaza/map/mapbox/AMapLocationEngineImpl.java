/*
 * Adapts the AMap location client to Mapbox's LocationEngineImpl. One AMapLocationClient serves
 * all requests: start registers a listener and starts the client, and stop unregisters a listener
 * and stops the client only once the listeners set is empty. Every fix goes through toWgs before
 * it reaches a callback or a PendingIntent. At most one PendingIntent request is held at a time,
 * in pendingIntentListener.
 */
package cn.rensaza.map.mapbox;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.mapbox.android.core.location.LocationEngineCallback;
import com.mapbox.android.core.location.LocationEngineRequest;
import com.mapbox.android.core.location.LocationEngineResult;

import java.util.HashSet;
import java.util.Set;

/**
 * AMap location behind Mapbox's location engine. AMap reports GCJ-02 inside China; Mapbox maps
 * are drawn in WGS-84, so every fix is converted back before it is handed on.
 */
public class AMapLocationEngineImpl implements LocationEngineImpl<AMapLocationListener> {

    private final Context context;
    private final AMapLocationClient client;
    /**
     * Listeners that start has added and stop has not yet removed; this set decides when the
     * client may stop.
     */
    private final Set<AMapLocationListener> listeners = new HashSet<>();
    /**
     * The listener for the current PendingIntent request, or null; a new PendingIntent request
     * replaces it.
     */
    private AMapLocationListener pendingIntentListener;

    public AMapLocationEngineImpl(Context context) {
        // Keeps the application context, so the engine does not hold an Activity; the
        // PendingIntent sends also use this context.
        this.context = context.getApplicationContext();
        client = new AMapLocationClient(this.context);
    }

    /** A WGS-84 copy of an AMap (GCJ-02) fix. */
    private static Location toWgs(AMapLocation aMapLocation) {
        // The copy constructor carries over time, accuracy and the other fields; only the
        // coordinates are replaced.
        Location location = new Location(aMapLocation);
        double[] wgs = gcj2wgs(aMapLocation.getLongitude(), aMapLocation.getLatitude());
        location.setLongitude(wgs[0]);
        location.setLatitude(wgs[1]);
        return location;
    }

    @Override
    public AMapLocationListener createListener(LocationEngineCallback<LocationEngineResult> callback) {
        return aMapLocation -> {
            // Error code 0 marks a valid fix; any other code goes to onFailure together with its
            // error text.
            if (aMapLocation.getErrorCode() == 0) {
                callback.onSuccess(LocationEngineResult.create(toWgs(aMapLocation)));
            } else {
                callback.onFailure(new Exception(aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo()));
            }
        };
    }

    @Override
    public void getLastLocation(LocationEngineCallback<LocationEngineResult> callback) throws SecurityException {
        AMapLocation last = client.getLastKnownLocation();
        if (last != null && last.getErrorCode() == 0) {
            callback.onSuccess(LocationEngineResult.create(toWgs(last)));
        } else {
            callback.onFailure(new Exception("Last location unavailable"));
        }
    }

    private void start(LocationEngineRequest request, AMapLocationListener listener) {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Each call builds a new option and sets it on the shared client, so the latest request's
        // interval and mode apply to every listener.
        option.setInterval(request.getInterval());
        switch (request.getPriority()) {
            case LocationEngineRequest.PRIORITY_HIGH_ACCURACY:
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                break;
            case LocationEngineRequest.PRIORITY_BALANCED_POWER_ACCURACY:
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                break;
            // Any other priority also gets battery saving.
            default:
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        }
        client.setLocationOption(option);
        client.setLocationListener(listener);
        listeners.add(listener);
        client.startLocation();
    }

    private void stop(AMapLocationListener listener) {
        client.unRegisterLocationListener(listener);
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            client.stopLocation();
        }
    }

    @Override
    public void requestLocationUpdates(LocationEngineRequest request, AMapLocationListener listener, Looper looper) throws SecurityException {
        start(request, listener);
    }

    /** Fixes are sent to the PendingIntent as LocationManager does, so LocationEngineResult.extractResult reads them. */
    @Override
    public void requestLocationUpdates(LocationEngineRequest request, PendingIntent pendingIntent) throws SecurityException {
        // Stops the previous PendingIntent listener first, so that only one of them stays
        // registered and counted in listeners.
        if (pendingIntentListener != null) {
            stop(pendingIntentListener);
        }
        pendingIntentListener = aMapLocation -> {
            if (aMapLocation.getErrorCode() != 0) return;
            try {
                pendingIntent.send(context, 0, new Intent().putExtra(LocationManager.KEY_LOCATION_CHANGED, toWgs(aMapLocation)));
            } catch (PendingIntent.CanceledException e) {
                // A cancelled PendingIntent stops its own listener, and pendingIntentListener
                // keeps the reference until removeLocationUpdates or the next request.
                stop(pendingIntentListener);
            }
        };
        start(request, pendingIntentListener);
    }

    @Override
    public void removeLocationUpdates(AMapLocationListener listener) {
        stop(listener);
    }

    @Override
    public void removeLocationUpdates(PendingIntent pendingIntent) {
        if (pendingIntentListener != null) {
            stop(pendingIntentListener);
            pendingIntentListener = null;
        }
    }

    /** WGS-84 to GCJ-02; takes and returns {longitude, latitude}. Points outside China are unchanged. */
    public static double[] wgs2gcj(double lng, double lat) {
        // The converter takes LatLng(latitude, longitude), the reverse of this method's argument
        // order.
        LatLng gcj = new CoordinateConverter(null).from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lng)).convert();
        return new double[]{gcj.longitude, gcj.latitude};
    }

    /** GCJ-02 to WGS-84 by iterating the forward offset (error well under a metre); {longitude, latitude}. */
    public static double[] gcj2wgs(double lng, double lat) {
        // Starts from the GCJ point itself, which lies close to the WGS point it came from.
        double wLng = lng, wLat = lat;
        for (int i = 0; i < 5; i++) {
            double[] g = wgs2gcj(wLng, wLat);
            // Each pass moves the guess by how far its forward transform misses the input. For
            // example, if the guess maps to 0.005 degrees east of lng, the guess moves 0.005
            // degrees west.
            wLng -= g[0] - lng;
            wLat -= g[1] - lat;
        }
        return new double[]{wLng, wLat};
    }
}
