package com.fenmerex.sdk;

import android.content.Context;

import com.ellaza.android.MainActivity;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.fenmerex.fdnavimanager.interfaces.NaviInitListener;
import com.fenmerex.fdnavimanager.interfaces.NaviLoginListener;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.fenmerex.navi.utils.RouteUtils;

/**
 * The navigation SDK: initialises the app and keeps what a host app asked to open.
 */
public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private boolean initialized;
    private PageCallback listener;
    private NaviInitListener initListener;
    private NaviLoginListener loginListener;
    private FDNaviEnterType enterType = FDNaviEnterType.FDNaviEnterType_Map;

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

    public boolean isInitialized() {
        return initialized;
    }

    public PageCallback getListener() {
        return listener;
    }

    public void setListener(PageCallback listener) {
        this.listener = listener;
    }

    public void setEnterType(FDNaviEnterType type) {
        enterType = type;
    }

    public FDNaviEnterType getEnterType() {
        return enterType;
    }

    /** Leaves the navigation: closes its pages and its activity. */
    public void exitNavi() {
        PageManager.clearBackStack();
        if (GlobalUtil.getMainActivity() != null) {
            ((MainActivity) GlobalUtil.getMainActivity()).finishWithoutAnimation();
        }
    }

    /** Plans the shown route again (after its points were checked anew) on a page other than the route pages. */
    public void reroute(BasePage page) {
        RouteUtils.getInstance().recalculate(RouteUtils.MODE_DESTINATION);
    }
}
