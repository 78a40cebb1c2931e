// Stand-in for the Mapbox Maps SDK class of this name (its native renderer can't load here).
// setGeoJson takes a copy of the data as the SDK does (it serializes it), so later changes to
// the caller's objects show only after the next setGeoJson.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;

import java.util.ArrayList;
import java.util.List;

public class GeoJsonSource extends Source {
    private FeatureCollection data = FeatureCollection.fromFeatures(new ArrayList<>());

    public GeoJsonSource(String id) { super(id); }

    public GeoJsonSource(String id, FeatureCollection features) { super(id); setGeoJson(features); }

    public GeoJsonSource(String id, Feature feature) { super(id); setGeoJson(feature); }

    public GeoJsonSource(String id, Geometry geometry) { super(id); setGeoJson(geometry); }

    public void setGeoJson(FeatureCollection features) {
        data = FeatureCollection.fromJson(features.toJson());
        changed();
    }

    public void setGeoJson(Feature feature) {
        setGeoJson(FeatureCollection.fromFeature(feature));
    }

    public void setGeoJson(Geometry geometry) {
        setGeoJson(Feature.fromGeometry(geometry));
    }

    public void setGeoJson(String json) {
        data = FeatureCollection.fromJson(json);
        changed();
    }

    /** The features last set (stand-in accessor; the SDK queries them from the renderer). */
    public List<Feature> getFeatures() {
        return data.features() == null ? new ArrayList<>() : data.features();
    }
}
