// Stand-in for the Mapbox annotation plugin class of this name (the map's native renderer can't load here).
package com.mapbox.mapboxsdk.plugins.annotation;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;

public class SymbolManager extends AnnotationManager<Symbol, SymbolOptions, OnSymbolClickListener> {
    public SymbolManager(MapView mapView, MapboxMap mapboxMap, Style style) { this(mapView, mapboxMap, style, null); }

    public SymbolManager(MapView mapView, MapboxMap mapboxMap, Style style, String belowLayerId) {
        super(mapView, mapboxMap, style, "symbol", belowLayerId);
    }

    @Override
    protected Layer createLayer(String layerId, String sourceId) { return new SymbolLayer(layerId, sourceId); }

    /** Within 24 dp (times the icon size) of the icon's offset centre. */
    @Override
    protected boolean hits(Symbol s, PointF p, float density) {
        PointF c = mapboxMap.getProjection().toScreenLocation(s.getLatLng());
        float size = s.getIconSize() == null ? 1f : s.getIconSize();
        PointF off = s.getIconOffset();
        return Math.hypot(p.x - c.x - off.x * size * density, p.y - c.y - off.y * size * density) <= 24 * density * size;
    }
}
