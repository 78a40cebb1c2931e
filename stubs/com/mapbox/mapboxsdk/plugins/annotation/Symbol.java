// Stand-in for the Mapbox annotation plugin class of this name (the map's native renderer can't load here).
package com.mapbox.mapboxsdk.plugins.annotation;

import android.graphics.PointF;

import com.google.gson.JsonArray;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Symbol extends Annotation<Point> {
    Symbol(long id, Point point) { super(id, point); }

    public LatLng getLatLng() { return new LatLng(geometry.latitude(), geometry.longitude()); }

    public void setLatLng(LatLng latLng) { geometry = Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude()); }

    /**
     * Only icon image, size and offset are stored. The plugin's Symbol also has text properties
     * and many more icon ones.
     */
    public String getIconImage() { return getString("icon-image"); }

    public void setIconImage(String value) { put("icon-image", value); }

    public Float getIconSize() { return getFloat("icon-size"); }

    public void setIconSize(Float value) { put("icon-size", value); }

    public PointF getIconOffset() {
        JsonArray a = jsonObject.getAsJsonArray("icon-offset");
        return a == null ? new PointF() : new PointF(a.get(0).getAsFloat(), a.get(1).getAsFloat());
    }

    public void setIconOffset(PointF value) { setIconOffset(new Float[]{value.x, value.y}); }

    void setIconOffset(Float[] value) {
        if (value == null) {
            jsonObject.remove("icon-offset");
            return;
        }
        JsonArray a = new JsonArray();
        a.add(value[0]);
        a.add(value[1]);
        jsonObject.add("icon-offset", a);
    }
}
