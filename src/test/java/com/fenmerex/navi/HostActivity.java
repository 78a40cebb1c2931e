package com.fenmerex.navi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.fenmerex.fdnavimanager.FDMapViewManager;
import com.fenmerex.fdnavimanager.FDNavimanager;
import com.fenmerex.fdnavimanager.interfaces.NaviInitListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The host app of the tests, as an app that ships the navigation SDK: it starts the SDK with its
 * keys, embeds the navigation's map in its own layout, and the tests make its other calls with it
 * as the context (FDNavimanager.getInstance().goNaviPage(host), ...).
 */
public class HostActivity extends Activity {
    FrameLayout mapFrame;
    /** What the SDK told the host. */
    final List<String> events = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapFrame = new FrameLayout(this);
        setContentView(mapFrame);
        FDNavimanager.getInstance().init(this, "hostAppKey", "hostSecKey", "hostEnKey", "hostPk", new NaviInitListener() {
            @Override
            public void initSuccess() {
                events.add("init");
            }

            @Override
            public void initFailed(String msg) {
                events.add("init failed: " + msg);
            }
        });
        FDMapViewManager.getInstance().addMapView(mapFrame);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FDMapViewManager.getInstance().onMapViewResume();
    }

    @Override
    protected void onPause() {
        FDMapViewManager.getInstance().onMapViewPause();
        super.onPause();
    }
}
