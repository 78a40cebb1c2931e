package com.fenmerex.sdk;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.ellaza.android.AppConfig;
import com.ellaza.android.layout.MainViews;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;

/**
 * Base of the navigation's activity: initialises the SDK and the main views on first use, and
 * hands the Back key to the current page.
 */
public abstract class SDKActivity extends FragmentActivity {
    /** The container of popups and panels over the pages. */
    public abstract ViewGroup getInterlayerContainer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SdkManager.getInstance().isInitialized()) {
            SdkManager.getInstance().init(getApplicationContext(), SdkConfig.getInstance().getConfig().getApiKey(),
                    SdkConfig.getInstance().getConfig().getApiSecret());
        }
        if (!MainViews.isBuilt()) {
            MainViews.init(getApplicationContext());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.isRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppConfig.isRunning = false;
    }

    /** Leaving the app closes its pages, as FDNaviBaseController.exitNavi does, so a new launch starts on an empty stack. */
    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            PageManager.clearBackStack();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        BasePage page = PageManager.getTarget();
        if (page != null && (page.getViewer().onBackPressed() || PageManager.back())) {
            return;
        }
        super.onBackPressed();
    }
}
