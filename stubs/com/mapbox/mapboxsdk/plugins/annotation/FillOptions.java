// Stand-in for the Mapbox annotation plugin class of this name (the map's native renderer can't load here).
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class FillOptions extends Options<Fill> {
    private Polygon geometry;
    private String fillColor;
    private Float fillOpacity;

    public FillOptions withLatLngs(List<List<LatLng>> latLngs) {
        List<List<Point>> rings = new ArrayList<>();
        for (List<LatLng> ring : latLngs) {
            List<Point> points = new ArrayList<>();
            for (LatLng l : ring) points.add(Point.fromLngLat(l.getLongitude(), l.getLatitude()));
            rings.add(points);
        }
        geometry = Polygon.fromLngLats(rings);
        return this;
    }

    public FillOptions withGeometry(Polygon geometry) { this.geometry = geometry; return this; }

    public FillOptions withFillColor(String fillColor) { this.fillColor = fillColor; return this; }

    public FillOptions withFillOpacity(Float fillOpacity) { this.fillOpacity = fillOpacity; return this; }

    /**
     * Only geometry, colour and opacity reach the Fill. The plugin's options also take data, a
     * draggable flag and more style properties.
     */
    @Override
    Fill build(long id) {
        if (geometry == null) throw new RuntimeException("geometry field is required");
        Fill f = new Fill(id, geometry);
        f.setFillColor(fillColor);
        f.setFillOpacity(fillOpacity);
        return f;
    }
}
