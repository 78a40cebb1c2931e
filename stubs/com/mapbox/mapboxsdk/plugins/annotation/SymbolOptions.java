// Stand-in for the Mapbox annotation plugin class of this name (the map's native renderer can't load here).
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class SymbolOptions extends Options<Symbol> {
    private Point geometry;
    private String iconImage;
    private Float iconSize;
    private Float[] iconOffset;

    public SymbolOptions withLatLng(LatLng latLng) {
        geometry = Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude());
        return this;
    }

    public SymbolOptions withGeometry(Point geometry) { this.geometry = geometry; return this; }

    public SymbolOptions withIconImage(String iconImage) { this.iconImage = iconImage; return this; }

    public SymbolOptions withIconSize(Float iconSize) { this.iconSize = iconSize; return this; }

    public SymbolOptions withIconOffset(Float[] iconOffset) { this.iconOffset = iconOffset; return this; }

    public Point getGeometry() { return geometry; }

    public String getIconImage() { return iconImage; }

    /**
     * Only the point, icon image, size and offset reach the Symbol. The plugin's options also take
     * data, a draggable flag and text properties.
     */
    @Override
    Symbol build(long id) {
        if (geometry == null) throw new RuntimeException("geometry field is required");
        Symbol s = new Symbol(id, geometry);
        s.setIconImage(iconImage);
        s.setIconSize(iconSize);
        s.setIconOffset(iconOffset);
        return s;
    }
}
