package com.fenmerex.navi.util;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.layout.MainViews;
import com.ellaza.android.logic.SAllRestrictinfo;
import com.ellaza.android.manager.LocationManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.query.bean.Poi;

/**
 * The info panel at the bottom of the map: a place's name, address, distance and direction, or
 * the restriction at a point.
 */
public class InfoPanelHelper {
    private static final InfoPanelHelper INSTANCE = new InfoPanelHelper();
    private View panel;
    private Poi wayPoint;

    public static InfoPanelHelper getInstance() {
        return INSTANCE;
    }

    private View panel() {
        if (panel == null || panel.getParent() != MainViews.interlayerContainer) {
            panel = LayoutInflater.from(MainViews.interlayerContainer.getContext())
                    .inflate(R.layout.fdnavi_info_panel, MainViews.interlayerContainer, false);
            MainViews.interlayerContainer.addView(panel);
        }
        return panel;
    }

    private void show(String name, String address, String distance) {
        View p = panel();
        ((TextView) p.findViewById(R.id.fdnavi_info_name)).setText(name);
        ((TextView) p.findViewById(R.id.fdnavi_info_address)).setText(address);
        ((TextView) p.findViewById(R.id.fdnavi_info_distance)).setText(distance);
        p.setVisibility(View.VISIBLE);
    }

    public void showPoiInfo(Poi poi) {
        show(poi.getName(), poi.getAddress(), poi.getDistance() == null ? ""
                : poi.getDistance() + (poi.getDirection() == null ? "" : " " + poi.getDirection()));
    }

    /** The restriction shown at the point, with its city and distance. */
    public void showRestrictionInfo(int x, int y) {
        Point point = new Point(x, y);
        String tip = "";
        for (SAllRestrictinfo r : AnnotationPanelController.InstanceHolder.instance.getRestrictions()) {
            if (r.pt.equals(x, y)) {
                tip = (r.city == null ? "" : r.city + " ") + r.tip;
            }
        }
        Point me = LocationManager.getInstance().getMyPosition().getPoint();
        show(MainViews.interlayerContainer.getContext().getString(R.string.fdnavi_restriction), tip,
                GISUtils.formatDistance(GISUtils.calculateDistance(me, point), GISUtils.DistanceUnit.EN));
    }

    public void setWayPoint(Poi poi) {
        wayPoint = poi;
    }

    public void showWayPointInfo(Poi poi) {
        showPoiInfo(poi);
    }

    public boolean isShowing() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    public void hideInfo() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }
}
