package com.fenmerex.sdk;

import android.content.Context;

import com.ellaza.android.MainActivity;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.R;

/**
 * The navigation SDK: initialises the app and keeps what a host app asked to open.
 */
public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private boolean initialized;
    private PageCallback listener;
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
        initialized = NaviApplication.init(app, path, app.getString(R.string.fdnavitruck_productPath_root)) == 0;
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
}
