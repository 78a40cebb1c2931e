// Stand-in for the Mapbox Maps SDK interface of this name (its native renderer can't load here).
package com.mapbox.mapboxsdk.location;

public interface CompassListener {
    void onCompassChanged(float userHeading);

    void onCompassAccuracyChange(int compassStatus);
}
