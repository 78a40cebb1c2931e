// Stand-in for the Mapbox annotation plugin class of this name (the map's native renderer can't load here).
// An annotation is one feature of its manager's GeoJSON source; its style values are the
// feature's properties.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;

public abstract class Annotation<G extends Geometry> {
    protected final JsonObject jsonObject = new JsonObject();
    private final long id;
    protected G geometry;

    protected Annotation(long id, G geometry) {
        this.id = id;
        this.geometry = geometry;
    }

    public long getId() { return id; }

    public G getGeometry() { return geometry; }

    public void setGeometry(G geometry) { this.geometry = geometry; }

    Feature toFeature() {
        return Feature.fromGeometry(geometry, jsonObject.deepCopy(), String.valueOf(id));
    }

    protected Float getFloat(String key) {
        return jsonObject.has(key) ? jsonObject.get(key).getAsFloat() : null;
    }

    protected String getString(String key) {
        return jsonObject.has(key) ? jsonObject.get(key).getAsString() : null;
    }

    protected void put(String key, Object value) {
        if (value == null) jsonObject.remove(key);
        else if (value instanceof Number) jsonObject.addProperty(key, (Number) value);
        else jsonObject.addProperty(key, value.toString());
    }
}
