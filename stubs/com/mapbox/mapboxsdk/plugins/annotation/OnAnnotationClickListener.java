// Stand-in for the Mapbox annotation plugin interface of this name (the map's native renderer can't load here).
package com.mapbox.mapboxsdk.plugins.annotation;

public interface OnAnnotationClickListener<T extends Annotation<?>> {
    void onAnnotationClick(T t);
}
