// Stand-in for the Mapbox Maps SDK interface of this name (its native renderer can't load here).
package com.mapbox.mapboxsdk.location;

public interface CompassEngine {
    void addCompassListener(CompassListener compassListener);

    void removeCompassListener(CompassListener compassListener);

    float getLastHeading();

    int getLastAccuracySensorStatus();
}
