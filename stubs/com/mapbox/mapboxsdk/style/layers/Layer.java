// Stand-in for the Mapbox Maps SDK class of this name (its native renderer can't load here).
// Keeps the property values set on it, by property name.
package com.mapbox.mapboxsdk.style.layers;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Layer {
    private final String id;
    private final String sourceId;
    private final Map<String, PropertyValue<?>> properties = new LinkedHashMap<>();
    private View view;

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() { return id; }

    public String getSourceId() { return sourceId; }

    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> v : values) properties.put(v.name, v);
        if (view != null) view.postInvalidate();
    }

    /** The value set for a property name (e.g. "line-color"), or a null value. */
    @SuppressWarnings("unchecked")
    public <T> PropertyValue<T> getPropertyValue(String name) {
        PropertyValue<?> v = properties.get(name);
        return v != null ? (PropertyValue<T>) v : new PropertyValue<>(name, null);
    }

    public PropertyValue<String> getVisibility() {
        PropertyValue<String> v = getPropertyValue("visibility");
        return v.isNull() ? new PropertyValue<>("visibility", Property.VISIBLE) : v;
    }

    /** Called by the style when the layer is added (the map view) or removed (null). */
    public void attach(View view) { this.view = view; }
}
