// Stand-in for the Mapbox annotation plugin class of this name (the map's native renderer can't load here).
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Line extends Annotation<LineString> {
    Line(long id, LineString line) { super(id, line); }

    public List<LatLng> getLatLngs() {
        List<LatLng> list = new ArrayList<>();
        for (Point p : geometry.coordinates()) list.add(new LatLng(p.latitude(), p.longitude()));
        return list;
    }

    /**
     * Only colour, width and join are stored. The plugin's Line has more style properties and int
     * colour setters.
     */
    public String getLineColor() { return getString("line-color"); }

    public void setLineColor(String value) { put("line-color", value); }

    public Float getLineWidth() { return getFloat("line-width"); }

    public void setLineWidth(Float value) { put("line-width", value); }

    public String getLineJoin() { return getString("line-join"); }

    public void setLineJoin(String value) { put("line-join", value); }
}
