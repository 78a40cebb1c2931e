// Stand-in for the Mapbox annotation plugin class of this name (the map's native renderer can't load here).
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Fill extends Annotation<Polygon> {
    Fill(long id, Polygon polygon) { super(id, polygon); }

    public List<List<LatLng>> getLatLngs() {
        List<List<LatLng>> rings = new ArrayList<>();
        for (List<Point> ring : geometry.coordinates()) {
            List<LatLng> list = new ArrayList<>();
            for (Point p : ring) list.add(new LatLng(p.latitude(), p.longitude()));
            rings.add(list);
        }
        return rings;
    }

    /**
     * Only fill colour and opacity are stored. The plugin's Fill also has an int colour setter and
     * more properties.
     */
    public String getFillColor() { return getString("fill-color"); }

    public void setFillColor(String value) { put("fill-color", value); }

    public Float getFillOpacity() { return getFloat("fill-opacity"); }

    public void setFillOpacity(Float value) { put("fill-opacity", value); }
}
