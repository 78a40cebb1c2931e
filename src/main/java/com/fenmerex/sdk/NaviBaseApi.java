/*
 * Declares what a host app calls on the navigation. This covers initialising it with keys,
 * optionally a data path, and a result listener, then signing an account in and out. It also
 * covers opening the navigation, route planning, search and settings pages from a Context,
 * resetting defaults and the cache, and reverse-geocoding a coordinate.
 */
package com.fenmerex.sdk;

import android.content.Context;

import com.fenmerex.fdnavimanager.bean.FDDestinationInfo;
import com.fenmerex.fdnavimanager.bean.FDNaviCompositeOption;
import com.fenmerex.fdnavimanager.bean.FDSearchPoiOption;
import com.fenmerex.fdnavimanager.bean.FDSettingsOption;
import com.fenmerex.fdnavimanager.interfaces.FDNaviInverseGeocodeListener;
import com.fenmerex.fdnavimanager.interfaces.NaviInitListener;
import com.fenmerex.fdnavimanager.interfaces.NaviLoginListener;

/**
 * What a host app calls on the navigation: start it, log in, open its pages, reset its data and
 * look up a place.
 */
public interface NaviBaseApi {
    void init(Context context, String appKey, String secKey, String enKey, String pk, NaviInitListener listener);

    /**
     * Takes the same arguments as the other init, plus a data folder path.
     */
    void init(Context context, String appKey, String secKey, String enKey, String pk, String path, NaviInitListener listener);

    boolean isInited();

    /**
     * The outcome of the sign-in arrives through the listener, not as a return value.
     */
    void login(String account, NaviLoginListener listener);

    void logout();

    boolean isLogin();

    void goNaviPage(Context context);

    void presentRoutePlanViewWithOptions(Context context, FDNaviCompositeOption options);

    void quickNavi(Context context, FDDestinationInfo info);

    void presentSearchViewWithOptions(Context context, FDSearchPoiOption options);

    void presentSettingsViewWithOptions(Context context, FDSettingsOption options);

    void restoreDefaults(Context context);

    void cleanCache(Context context);

    /**
     * Longitude comes first, then latitude, both as ints. The address comes back through the
     * listener.
     */
    void inverseGeocode(int nLongtitude, int nLatitude, FDNaviInverseGeocodeListener listener);
}
