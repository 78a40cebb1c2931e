package com.ellaza.android.module;

import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.AppConfig;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.intermediate.map.MapViewController;
import com.ellaza.android.layout.MainViews;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.fenmerex.navi.page.map.BrowseMapPage;
import com.fenmerex.sdk.SdkManager;

/**
 * Puts the map on the map layer, lets the map panels hear the map, opens the first page (the
 * browse map, or the page a host app asked for) and takes the splash away. A district found by the
 * search brings the map page back.
 */
public class MapModule implements Module {
    /** A district the search found moved the map (event 100130): the pages on top go back to the map page. */
    private static final Listener.GenericIntListener BACK_TO_MAP = new Listener.GenericIntListener() {
        @Override
        public void onEvent(int event) {
            while (event == 100130 && !(PageManager.getTarget() instanceof BrowseMapPage) && PageManager.back()) {
                // closes the top page
            }
        }
    };

    @Override
    public void start() {
        EventManager.getInstance().addListener(BACK_TO_MAP);
        MapViewController mapView = MapManager.getInstance().getMapView();
        if (mapView.getParent() != null) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        MainViews.mapLayer.addView(mapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The panel controller registers its map listeners when it is first used.
        AnnotationPanelController.InstanceHolder.instance.setOperation(true);
        if (SdkManager.getInstance().getListener() != null) {
            SdkManager.getInstance().getListener().onPageGo();
        } else {
            PageManager.go(new BrowseMapPage());
        }
        MainViews.splashView.setVisibility(View.GONE);
        AppConfig.initFinished = true;
    }
}
