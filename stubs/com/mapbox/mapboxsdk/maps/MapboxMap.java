// Stand-in for the Mapbox Maps SDK class of this name (its native renderer can't load here).
// Keeps the camera and the style; camera changes apply at once (no animation), camera-move
// listeners hear them at once and camera-idle listeners on the next main-looper pass.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only zoom is clamped to the min and max preferences; tilt and bearing are applied as given,
 * without the SDK's 0 to 60 tilt limit or its bearing normalisation.
 */
public final class MapboxMap {
    private final MapView mapView;
    private final Projection projection;
    private final LocationComponent locationComponent;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private double minZoom = 0, maxZoom = 25.5;
    private Style style;
    private boolean idlePosted;
    private final List<OnCameraMoveListener> moveListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraIdleListener> idleListeners = new CopyOnWriteArrayList<>();
    private final List<OnMoveListener> gestureListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapClickListener> clickListeners = new CopyOnWriteArrayList<>();

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        projection = new Projection(this, mapView);
        locationComponent = new LocationComponent(this);
    }

    public interface OnCameraMoveListener { void onCameraMove(); }

    public interface OnCameraIdleListener { void onCameraIdle(); }

    public interface OnMapClickListener { boolean onMapClick(@NonNull LatLng point); }

    public interface OnMoveListener {
        void onMoveBegin(@NonNull MoveGestureDetector detector);

        void onMove(@NonNull MoveGestureDetector detector);

        void onMoveEnd(@NonNull MoveGestureDetector detector);
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() { return camera; }

    public void setCameraPosition(CameraPosition position) { moveCamera(map -> position); }

    public double getMinZoomLevel() { return minZoom; }

    public double getMaxZoomLevel() { return maxZoom; }

    public void setMinZoomPreference(double zoom) { minZoom = zoom; }

    public void setMaxZoomPreference(double zoom) { maxZoom = zoom; }

    public void moveCamera(CameraUpdate update) { moveCamera(update, null); }

    public void moveCamera(CameraUpdate update, CancelableCallback callback) {
        CameraPosition p = update.getCameraPosition(this);
        if (p != null) {
            setCamera(new CameraPosition(p.target != null ? p.target : camera.target,
                    p.zoom >= 0 ? Math.max(minZoom, Math.min(maxZoom, p.zoom)) : camera.zoom,
                    p.tilt >= 0 ? p.tilt : camera.tilt, p.bearing >= 0 ? p.bearing : camera.bearing));
        }
        if (callback != null) callback.onFinish();
    }

    public void easeCamera(CameraUpdate update) { moveCamera(update, null); }

    /**
     * durationMs is ignored here, and a callback gets onFinish before the call returns and never
     * gets onCancel, unlike the SDK, which finishes after the animation ends.
     */
    public void easeCamera(CameraUpdate update, int durationMs) { moveCamera(update, null); }

    public void easeCamera(CameraUpdate update, int durationMs, CancelableCallback callback) { moveCamera(update, callback); }

    public void animateCamera(CameraUpdate update) { moveCamera(update, null); }

    public void animateCamera(CameraUpdate update, int durationMs) { moveCamera(update, null); }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) { moveCamera(update, callback); }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) { moveCamera(update, callback); }

    /** Shifts the map content by x, y pixels (the centre moves the other way). */
    public void scrollBy(float x, float y) {
        LatLng target = projection.fromScreenLocation(new PointF(mapView.getWidth() / 2f - x, mapView.getHeight() / 2f - y));
        moveCamera(map -> new CameraPosition.Builder().target(target).build());
    }

    public void scrollBy(float x, float y, long duration) { scrollBy(x, y); }

    private void setCamera(CameraPosition position) {
        if (position.equals(camera)) return;
        camera = position;
        for (OnCameraMoveListener l : moveListeners) l.onCameraMove();
        mapView.invalidate();
        if (!idlePosted) {
            idlePosted = true;
            handler.post(() -> {
                idlePosted = false;
                for (OnCameraIdleListener l : idleListeners) l.onCameraIdle();
            });
        }
    }

    public Projection getProjection() { return projection; }

    // ---- style ----

    public void setStyle(String uri, Style.OnStyleLoaded callback) { setStyle(new Style.Builder().fromUri(uri), callback); }

    public void setStyle(String uri) { setStyle(uri, null); }

    /** The new style is loaded on the next main-looper pass, the old one is dropped at once. */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        // Any uri, even one that does not resolve, loads as an empty style on the next pass; the
        // SDK fetches the style document and can fail to load it.
        if (style != null) style.clear();
        style = null;
        Style next = new Style(builder.getUri(), mapView);
        handler.post(() -> {
            if (style != null || mapView.isDestroyed()) return;
            style = next;
            mapView.invalidate();
            mapView.notifyStyleLoaded();
            if (callback != null) callback.onStyleLoaded(next);
        });
    }

    /** The current style once loaded, else null. */
    public Style getStyle() { return style; }

    public void getStyle(Style.OnStyleLoaded callback) {
        if (style != null) callback.onStyleLoaded(style);
        else handler.post(() -> getStyle(callback));
    }

    public LocationComponent getLocationComponent() { return locationComponent; }

    MapView getMapView() { return mapView; }

    // ---- listeners ----

    public void addOnCameraMoveListener(OnCameraMoveListener l) { moveListeners.add(l); }

    public void removeOnCameraMoveListener(OnCameraMoveListener l) { moveListeners.remove(l); }

    public void addOnCameraIdleListener(OnCameraIdleListener l) { idleListeners.add(l); }

    public void removeOnCameraIdleListener(OnCameraIdleListener l) { idleListeners.remove(l); }

    public void addOnMoveListener(OnMoveListener l) { gestureListeners.add(l); }

    public void removeOnMoveListener(OnMoveListener l) { gestureListeners.remove(l); }

    public void addOnMapClickListener(OnMapClickListener l) { clickListeners.add(l); }

    public void removeOnMapClickListener(OnMapClickListener l) { clickListeners.remove(l); }

    // ---- gestures, fed by MapView ----

    /** A tap: listeners in order until one consumes it. */
    boolean notifyMapClick(LatLng point) {
        for (OnMapClickListener l : new ArrayList<>(clickListeners)) if (l.onMapClick(point)) return true;
        return false;
    }

    void notifyMove(int phase, MoveGestureDetector detector) {
        for (OnMoveListener l : gestureListeners) {
            if (phase == 0) l.onMoveBegin(detector);
            else if (phase == 1) l.onMove(detector);
            else l.onMoveEnd(detector);
        }
    }
}
