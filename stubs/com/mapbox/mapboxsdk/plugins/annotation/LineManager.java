// Stand-in for the Mapbox annotation plugin class of this name (the map's native renderer can't load here).
package com.mapbox.mapboxsdk.plugins.annotation;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;

import java.util.List;

public class LineManager extends AnnotationManager<Line, LineOptions, OnAnnotationClickListener<Line>> {
    public LineManager(MapView mapView, MapboxMap mapboxMap, Style style) { this(mapView, mapboxMap, style, null); }

    public LineManager(MapView mapView, MapboxMap mapboxMap, Style style, String belowLayerId) {
        super(mapView, mapboxMap, style, "line", belowLayerId);
    }

    @Override
    protected Layer createLayer(String layerId, String sourceId) { return new LineLayer(layerId, sourceId); }

    /** Within half the line width (at least 8 dp) of a segment. */
    @Override
    protected boolean hits(Line line, PointF p, float density) {
        // The plugin counts a hit only where the renderer draws the line. Here any point within
        // max(8, width/2) dp of a segment counts; for example, width 20 at density 2 gives a 20 px
        // margin.
        float tol = Math.max(8, (line.getLineWidth() == null ? 1 : line.getLineWidth()) / 2) * density;
        List<LatLng> pts = line.getLatLngs();
        for (int i = 1; i < pts.size(); i++) {
            PointF a = mapboxMap.getProjection().toScreenLocation(pts.get(i - 1));
            PointF b = mapboxMap.getProjection().toScreenLocation(pts.get(i));
            double dx = b.x - a.x, dy = b.y - a.y, len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / len));
            if (Math.hypot(p.x - a.x - t * dx, p.y - a.y - t * dy) <= tol) return true;
        }
        return false;
    }
}
