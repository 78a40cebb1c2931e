package com.fenmerex.sdk;

import android.content.Context;

import com.ellaza.android.NaviApplication;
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

    /** Plans the shown route again (after its points were checked anew) on a page other than the route pages. */
    public void reroute(BasePage page) {
        RouteUtils.getInstance().recalculate(RouteUtils.MODE_DESTINATION);
    }
}
