// Stand-in for the Mapbox annotation plugin class of this name (the map's native renderer can't load here).
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LineOptions extends Options<Line> {
    private LineString geometry;
    private String lineColor, lineJoin;
    private Float lineWidth;

    public LineOptions withLatLngs(List<LatLng> latLngs) {
        List<Point> points = new ArrayList<>();
        for (LatLng l : latLngs) points.add(Point.fromLngLat(l.getLongitude(), l.getLatitude()));
        geometry = LineString.fromLngLats(points);
        return this;
    }

    public LineOptions withGeometry(LineString geometry) { this.geometry = geometry; return this; }

    public LineOptions withLineColor(String lineColor) { this.lineColor = lineColor; return this; }

    public LineOptions withLineWidth(Float lineWidth) { this.lineWidth = lineWidth; return this; }

    public LineOptions withLineJoin(String lineJoin) { this.lineJoin = lineJoin; return this; }

    /**
     * Only geometry, colour, width and join reach the Line. The plugin's options also take data, a
     * draggable flag and more style properties.
     */
    @Override
    Line build(long id) {
        if (geometry == null) throw new RuntimeException("geometry field is required");
        Line l = new Line(id, geometry);
        l.setLineColor(lineColor);
        l.setLineWidth(lineWidth);
        l.setLineJoin(lineJoin);
        return l;
    }
}
