package com.fenmerex.fdnavimanager.interfaces;

import com.fenmerex.fdnavimanager.bean.FDGenericEventInfo;

/**
 * Gets the place found at a point.
 */
public interface FDNaviInverseGeocodeListener {
    void onInverseGeocode(FDGenericEventInfo info);
}
