// Stand-in for the Mapbox annotation plugin class of this name (the map's native renderer can't load here).
package com.mapbox.mapboxsdk.plugins.annotation;

public abstract class Options<T extends Annotation<?>> {
    abstract T build(long id);
}
