/*
 * Starts the navigation SDK and then logs a user in and out and opens the SDK's pages. init stores
 * the two extra keys in SdkConfig and then calls SdkManager.init with the app key and secret key.
 * The path overload sets the storage path first and then reuses that init. Page, data and geocode
 * calls are forwarded without checking the init state.
 */
package com.fenmerex.fdnavimanager;

import android.content.Context;

import com.fenmerex.fdnavimanager.bean.FDDestinationInfo;
import com.fenmerex.fdnavimanager.bean.FDNaviCompositeOption;
import com.fenmerex.fdnavimanager.bean.FDSearchPoiOption;
import com.fenmerex.fdnavimanager.bean.FDSettingsOption;
import com.fenmerex.fdnavimanager.interfaces.FDNaviInverseGeocodeListener;
import com.fenmerex.fdnavimanager.interfaces.NaviInitListener;
import com.fenmerex.fdnavimanager.interfaces.NaviLoginListener;
import com.fenmerex.sdk.NaviBaseApi;
import com.fenmerex.sdk.SdkConfig;
import com.fenmerex.sdk.SdkManager;

/**
 * Forwards to SdkManager. Only login, logout and isLogin check the init state first.
 */
public class FDNaviBaseManager implements NaviBaseApi {
    @Override
    public void init(Context context, String appKey, String secKey, String enKey, String pk, NaviInitListener listener) {
        // enKey becomes the API key and pk the API secret in the shared SdkConfig, and both are
        // set before SdkManager.init runs.
        SdkConfig.getInstance().getConfig().setApiKey(enKey);
        SdkConfig.getInstance().getConfig().setApiSecret(pk);
        SdkManager.getInstance().init(context, appKey, secKey, listener);
    }

    @Override
    public void init(Context context, String appKey, String secKey, String enKey, String pk, String path, NaviInitListener listener) {
        // The path is stored before delegating, so it is already set when the shared init below
        // runs.
        SdkConfig.getInstance().setPath(path);
        init(context, appKey, secKey, enKey, pk, listener);
    }

    @Override
    public boolean isInited() {
        return SdkManager.getInstance().isInitialized();
    }

    @Override
    public void login(String account, NaviLoginListener listener) {
        if (SdkManager.getInstance().isInitialized()) {
            SdkManager.getInstance().login(account, listener);
        } else {
            // Before init, a non-null listener gets loginFailed with a fixed message string, while
            // a null listener means the failure goes unreported.
            if (listener != null)
                listener.loginFailed("sdk未初始化");
        }
    }

    @Override
    public void logout() {
        if (SdkManager.getInstance().isInitialized()) {
            // Before init this call does nothing and reports nothing.
            SdkManager.getInstance().logout();
        }
    }

    @Override
    public boolean isLogin() {
        if (SdkManager.getInstance().isInitialized()) {
           return SdkManager.getInstance().isLogin();
        } else {
            return false;
        }
    }

    @Override
    public void goNaviPage(Context context) {
        SdkManager.getInstance().goNaviPage(context);
    }

    @Override
    public void presentRoutePlanViewWithOptions(Context context, FDNaviCompositeOption options) {
        // The forwarded names differ: presentRoutePlanViewWithOptions opens goRoutePage, quickNavi
        // calls goNavigateTo, restoreDefaults calls restoreData and cleanCache calls cleanData.
        SdkManager.getInstance().goRoutePage(context, options);
    }

    @Override
    public void quickNavi(Context context, FDDestinationInfo info) {
        SdkManager.getInstance().goNavigateTo(context, info);
    }

    @Override
    public void presentSearchViewWithOptions(Context context, FDSearchPoiOption options) {
        SdkManager.getInstance().goSearchPage(context, options);
    }

    @Override
    public void presentSettingsViewWithOptions(Context context, FDSettingsOption options) {
        SdkManager.getInstance().goSettingPage(context, options);
    }

    @Override
    public void restoreDefaults(Context context) {
        SdkManager.getInstance().restoreData(context);
    }

    @Override
    public void cleanCache(Context context) {
        SdkManager.getInstance().cleanData(context);
    }

    @Override
    public void inverseGeocode(int nLongtitude, int nLatitude, FDNaviInverseGeocodeListener listener) {
        SdkManager.getInstance().inverseGeocode(nLongtitude, nLatitude, listener);
    }
}
