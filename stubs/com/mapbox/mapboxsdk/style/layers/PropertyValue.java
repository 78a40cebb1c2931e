// Stand-in for the Mapbox Maps SDK class of this name (its native renderer can't load here).
package com.mapbox.mapboxsdk.style.layers;

public class PropertyValue<T> {
    public final String name;
    public final T value;

    public PropertyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public T getValue() { return value; }

    public boolean isNull() { return value == null; }

    public boolean isValue() { return value != null; }

    @Override
    public String toString() { return name + ": " + value; }
}
