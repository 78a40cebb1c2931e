// Stand-in for the Mapbox Maps SDK class of this name (its native renderer can't load here).
// Keeps the last location its LocationEngine delivers (the puck is not drawn); in a tracking
// camera mode the camera follows each fix.
package com.mapbox.mapboxsdk.location;

import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineCallback;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.android.core.location.LocationEngineRequest;
import com.mapbox.android.core.location.LocationEngineResult;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public final class LocationComponent {
    private final MapboxMap map;
    private LocationEngine engine;
    private LocationEngineRequest request = new LocationEngineRequest.Builder(1000)
            .setPriority(LocationEngineRequest.PRIORITY_HIGH_ACCURACY).setFastestInterval(1000).build();
    private CompassEngine compassEngine;
    private Location lastLocation;
    private float lastHeading;
    private int cameraMode = CameraMode.NONE, renderMode = RenderMode.NORMAL;
    private boolean activated, enabled, started, updating;

    private final LocationEngineCallback<LocationEngineResult> callback = new LocationEngineCallback<LocationEngineResult>() {
        @Override
        public void onSuccess(LocationEngineResult result) {
            if (result != null && result.getLastLocation() != null) forceLocationUpdate(result.getLastLocation());
        }

        // Failures are dropped silently in this stub, whereas the SDK's callback logs them.
        @Override
        public void onFailure(@NonNull Exception exception) {
        }
    };

    private final CompassListener compassListener = new CompassListener() {
        @Override
        public void onCompassChanged(float userHeading) {
            lastHeading = userHeading;
            if (cameraMode == CameraMode.TRACKING_COMPASS || cameraMode == CameraMode.NONE_COMPASS) {
                map.moveCamera(m -> new CameraPosition.Builder().bearing(userHeading).build());
            }
        }

        @Override
        public void onCompassAccuracyChange(int compassStatus) {
        }
    };

    public LocationComponent(MapboxMap map) { this.map = map; }

    public void activateLocationComponent(@NonNull LocationComponentActivationOptions options) {
        LocationEngine e = options.locationEngine();
        if (e == null && options.useDefaultLocationEngine())
            e = LocationEngineProvider.getBestLocationEngine(options.context());
        if (options.locationEngineRequest() != null) request = options.locationEngineRequest();
        activated = true;
        setLocationEngine(e);
    }

    public boolean isLocationComponentActivated() { return activated; }

    public void setLocationComponentEnabled(boolean enabled) {
        // This stub throws IllegalStateException, where the SDK throws its
        // LocationComponentNotInitializedException with this message.
        if (!activated) throw new IllegalStateException("The LocationComponent has to be activated with one of the LocationComponent#activateLocationComponent overloads before any other methods are invoked.");
        this.enabled = enabled;
        refresh();
    }

    public boolean isLocationComponentEnabled() { return enabled; }

    public void setLocationEngine(LocationEngine engine) {
        stopUpdates();
        this.engine = engine;
        refresh();
    }

    public LocationEngine getLocationEngine() { return engine; }

    public void setLocationEngineRequest(@NonNull LocationEngineRequest request) {
        this.request = request;
        stopUpdates();
        refresh();
    }

    public void setCompassEngine(CompassEngine compassEngine) {
        if (this.compassEngine != null) this.compassEngine.removeCompassListener(compassListener);
        this.compassEngine = compassEngine;
        refresh();
    }

    public CompassEngine getCompassEngine() { return compassEngine; }

    public float getLastHeading() { return lastHeading; }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
        if (isTracking() && lastLocation != null) follow(lastLocation);
    }

    public int getCameraMode() { return cameraMode; }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        refresh();
    }

    public int getRenderMode() { return renderMode; }

    /**
     * Before activation this stub gives null, where the SDK throws because the component is not
     * activated.
     */
    public Location getLastKnownLocation() { return activated ? lastLocation : null; }

    public void forceLocationUpdate(Location location) {
        lastLocation = location;
        if (isTracking()) follow(location);
    }

    private boolean isTracking() { return cameraMode >= CameraMode.TRACKING; }

    private void follow(Location location) {
        // The camera jumps straight to each fix in this stub; the SDK animates its tracking moves.
        map.moveCamera(m -> new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude())).build());
    }

    public void onStart() {
        started = true;
        refresh();
    }

    public void onStop() {
        started = false;
        stopUpdates();
    }

    public void onDestroy() {
        onStop();
    }

    private void refresh() {
        boolean run = activated && enabled && started && engine != null;
        if (run && !updating) {
            updating = true;
            try {
                engine.getLastLocation(callback);
                engine.requestLocationUpdates(request, callback, Looper.getMainLooper());
            } catch (SecurityException ignored) {
                updating = false;
            }
        } else if (!run) {
            stopUpdates();
        }
        if (compassEngine != null) {
            compassEngine.removeCompassListener(compassListener);
            // Only the COMPASS render mode attaches the compass in this stub, and setCameraMode
            // does not refresh; the SDK also listens while the camera mode is TRACKING_COMPASS or
            // NONE_COMPASS.
            if (run && renderMode == RenderMode.COMPASS) compassEngine.addCompassListener(compassListener);
        }
    }

    private void stopUpdates() {
        if (updating && engine != null) engine.removeLocationUpdates(callback);
        updating = false;
        if (compassEngine != null) compassEngine.removeCompassListener(compassListener);
    }
}
