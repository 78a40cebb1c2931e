// Stand-in for the Mapbox Maps SDK interface of this name (its native renderer can't load here).
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
