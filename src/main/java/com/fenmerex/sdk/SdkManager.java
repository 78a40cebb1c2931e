package com.fenmerex.sdk;

import android.content.Context;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.fenmerex.fdnavimanager.interfaces.NaviInitListener;
import com.fenmerex.fdnavimanager.interfaces.NaviLoginListener;
import com.fenmerex.navi.utils.RouteUtils;

/**
 * The navigation SDK: initialises the app, keeps what a host app asked to open and who signs in.
 */
public class SdkManager extends FDNaviBaseController {
    private static final SdkManager INSTANCE = new SdkManager();
    private boolean initialized;
    private NaviInitListener initListener;
    private NaviLoginListener loginListener;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Initialises the app in the host's data folder, or in the app's own files folder when the host
     * gave none.
     */
    public void init(Context context, String appKey, String secKey) {
        Context app = context.getApplicationContext();
        String path = SdkConfig.getInstance().getPath();
        if (path == null) {
            path = app.getFilesDir().getAbsolutePath();
        }
        int result = NaviApplication.init(app, path, app.getString(R.string.fdnavitruck_productPath_root));
        initialized = result == 0;
        if (initListener != null) {
            if (initialized) {
                initListener.initSuccess();
            } else {
                initListener.initFailed("初始化失败：" + result);
            }
        }
    }

    /** Initialises as init(context, appKey, secKey) and tells the listener how it ended. */
    public void init(Context context, String appKey, String secKey, NaviInitListener listener) {
        setInitListener(listener);
        init(context, appKey, secKey);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitListener(NaviInitListener listener) {
        initListener = listener;
    }

    /** Told how the next sign-in ends. */
    public NaviLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(NaviLoginListener listener) {
        loginListener = listener;
    }

    /** Plans the shown route again (after its points were checked anew) on a page other than the route pages. */
    public void reroute(BasePage page) {
        RouteUtils.getInstance().recalculate(RouteUtils.MODE_DESTINATION);
    }
}
