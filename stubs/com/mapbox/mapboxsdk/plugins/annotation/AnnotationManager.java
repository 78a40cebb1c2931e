// Stand-in for the Mapbox annotation plugin class of this name (the map's native renderer can't load here).
// Keeps the annotations, mirrors them into its own GeoJSON source and layer on the map's style
// (added again whenever a new style loads), and dispatches map clicks that hit an annotation.
package com.mapbox.mapboxsdk.plugins.annotation;

import android.graphics.PointF;

import androidx.collection.LongSparseArray;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.List;

public abstract class AnnotationManager<T extends Annotation<?>, S extends Options<T>, U extends OnAnnotationClickListener<T>> {
    private static long nextSourceId;
    protected final MapView mapView;
    protected final MapboxMap mapboxMap;
    protected final LongSparseArray<T> annotations = new LongSparseArray<>();
    private final List<U> clickListeners = new ArrayList<>();
    private final GeoJsonSource source;
    private final String sourceId;
    private final String belowLayerId;
    private Layer layer;
    private long currentId;
    private final MapView.OnDidFinishLoadingStyleListener styleListener;
    private final MapboxMap.OnMapClickListener clickResolver = this::onMapClick;

    protected AnnotationManager(MapView mapView, MapboxMap mapboxMap, Style style, String type, String belowLayerId) {
        this.mapView = mapView;
        this.mapboxMap = mapboxMap;
        this.belowLayerId = belowLayerId;
        sourceId = "mapbox-android-" + type + "-source-" + (nextSourceId++);
        source = new GeoJsonSource(sourceId);
        addToStyle(style);
        styleListener = () -> addToStyle(mapboxMap.getStyle());
        mapView.addOnDidFinishLoadingStyleListener(styleListener);
        mapboxMap.addOnMapClickListener(clickResolver);
    }

    protected abstract Layer createLayer(String layerId, String sourceId);

    private void addToStyle(Style style) {
        if (style == null) return;
        layer = createLayer(sourceId.replace("-source-", "-layer-"), sourceId);
        style.addSource(source);
        if (belowLayerId != null && style.getLayer(belowLayerId) != null) style.addLayerBelow(layer, belowLayerId);
        else style.addLayer(layer);
        updateSource();
    }

    public Layer getLayer() { return layer; }

    public GeoJsonSource getSource() { return source; }

    public LongSparseArray<T> getAnnotations() { return annotations; }

    public T create(S options) {
        T t = options.build(currentId++);
        annotations.put(t.getId(), t);
        updateSource();
        return t;
    }

    public List<T> create(List<S> options) {
        List<T> list = new ArrayList<>();
        for (S o : options) {
            T t = o.build(currentId++);
            annotations.put(t.getId(), t);
            list.add(t);
        }
        updateSource();
        return list;
    }

    public void delete(T annotation) {
        annotations.remove(annotation.getId());
        updateSource();
    }

    public void delete(List<T> list) {
        for (T t : list) annotations.remove(t.getId());
        updateSource();
    }

    public void deleteAll() {
        annotations.clear();
        updateSource();
    }

    public void update(T annotation) {
        if (annotations.containsKey(annotation.getId())) {
            annotations.put(annotation.getId(), annotation);
            updateSource();
        }
    }

    public void updateSource() {
        List<Feature> features = new ArrayList<>();
        for (int i = 0; i < annotations.size(); i++) features.add(annotations.valueAt(i).toFeature());
        source.setGeoJson(FeatureCollection.fromFeatures(features));
    }

    /**
     * Only click listeners are kept here. The plugin's manager also takes long-click and drag
     * listeners, and this stub never calls those.
     */
    public void addClickListener(U listener) { clickListeners.add(listener); }

    public void removeClickListener(U listener) { clickListeners.remove(listener); }

    /** Whether the annotation is drawn at or around this screen point. */
    protected abstract boolean hits(T annotation, PointF point, float density);

    /**
     * The plugin finds the clicked annotation by asking the renderer which features of its layer
     * lie under the point. This stub instead runs each manager's hits test on screen coordinates,
     * starting from the highest id, so the newest annotation wins and only that first hit reaches
     * the listeners.
     */
    private boolean onMapClick(LatLng point) {
        if (clickListeners.isEmpty()) return false;
        PointF p = mapboxMap.getProjection().toScreenLocation(point);
        float density = mapView.getResources().getDisplayMetrics().density;
        for (int i = annotations.size() - 1; i >= 0; i--) {
            T t = annotations.valueAt(i);
            if (hits(t, p, density)) {
                for (U l : new ArrayList<>(clickListeners)) l.onAnnotationClick(t);
                return true;
            }
        }
        return false;
    }

    public void onDestroy() {
        mapboxMap.removeOnMapClickListener(clickResolver);
        mapView.removeOnDidFinishLoadingStyleListener(styleListener);
        clickListeners.clear();
        Style style = mapboxMap.getStyle();
        if (style != null && layer != null) {
            style.removeLayer(layer);
            style.removeSource(source);
        }
    }
}
