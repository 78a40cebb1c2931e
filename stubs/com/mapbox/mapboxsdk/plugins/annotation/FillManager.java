// Stand-in for the Mapbox annotation plugin class of this name (the map's native renderer can't load here).
package com.mapbox.mapboxsdk.plugins.annotation;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;

import java.util.List;

public class FillManager extends AnnotationManager<Fill, FillOptions, OnAnnotationClickListener<Fill>> {
    public FillManager(MapView mapView, MapboxMap mapboxMap, Style style) { this(mapView, mapboxMap, style, null); }

    public FillManager(MapView mapView, MapboxMap mapboxMap, Style style, String belowLayerId) {
        super(mapView, mapboxMap, style, "fill", belowLayerId);
    }

    @Override
    protected Layer createLayer(String layerId, String sourceId) { return new FillLayer(layerId, sourceId); }

    /** Inside the outer ring (even-odd rule on screen points). */
    @Override
    protected boolean hits(Fill fill, PointF p, float density) {
        // The plugin asks the renderer what is drawn under the point. Here only the outer ring is
        // tested, so a point inside a hole still counts as a hit.
        List<LatLng> ring = fill.getLatLngs().get(0);
        boolean in = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            PointF a = mapboxMap.getProjection().toScreenLocation(ring.get(i));
            PointF b = mapboxMap.getProjection().toScreenLocation(ring.get(j));
            if ((a.y > p.y) != (b.y > p.y) && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) in = !in;
        }
        return in;
    }
}
