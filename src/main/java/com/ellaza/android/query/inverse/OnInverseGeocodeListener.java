/*
 * Receives the engine's answer for a point, which may hold no match.
 */
package com.ellaza.android.query.inverse;

public interface OnInverseGeocodeListener {
    void onInverseGeocode(InverseGeocodeResult result);
}
