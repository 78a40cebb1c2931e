/*
 * Runs a single bottom panel over the map that shows either a place or a restriction. panel
 * inflates the layout into MainViews.interlayerContainer on first use, and again whenever the
 * panel is no longer that container's child, wiring the four route buttons each time. show fills
 * the texts and remembers the place in shownPoi, and onRouteButton later acts on that remembered
 * place. A restriction is shown with no place, which hides the button group.
 */
package com.fenmerex.navi.util;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.layout.MainViews;
import com.ellaza.android.logic.SAllRestrictinfo;
import com.ellaza.android.manager.LocationManager;
import com.ellaza.android.manager.RouteHelper;
import com.ellaza.android.manager.RoutePlanManager;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ToastUtil;
import com.fenmerex.navi.utils.RouteUtils;

/**
 * The info panel at the bottom of the map: a place's name, address, distance and direction, with
 * its route buttons (go there, route choice, via, end), or the restriction at a point.
 */
public class InfoPanelHelper {
    private static final InfoPanelHelper INSTANCE = new InfoPanelHelper();
    private View panel;
    private Poi wayPoint;
    /** The place shown, null while a restriction is shown. */
    private Poi shownPoi;
    /**
     * One listener serves all four route buttons and dispatches on the view id.
     */
    private final View.OnClickListener routeButtons = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRouteButton(v.getId());
        }
    };

    public static InfoPanelHelper getInstance() {
        return INSTANCE;
    }

    private View panel() {
        // A panel whose parent is not the current container is replaced by a newly inflated one
        // with fresh listeners.
        if (panel == null || panel.getParent() != MainViews.interlayerContainer) {
            panel = LayoutInflater.from(MainViews.interlayerContainer.getContext())
                    .inflate(R.layout.fdnavi_info_panel, MainViews.interlayerContainer, false);
            MainViews.interlayerContainer.addView(panel);
            for (int id : ROUTE_BUTTONS) {
                panel.findViewById(id).setOnClickListener(routeButtons);
            }
        }
        return panel;
    }

    private static final int[] ROUTE_BUTTONS = {R.id.fdnavi_info_go, R.id.fdnavi_info_route, R.id.fdnavi_info_via,
            R.id.fdnavi_info_end};

    /**
     * Go there (after the restriction check of the end), the route choice, via (while a plan has
     * an end: added or taken out, at most three), end (while navigating a new end, with a plan a
     * changed end, else a route to it).
     */
    private void onRouteButton(int id) {
        final Poi poi = shownPoi;
        final RouteUtils routeUtils = RouteUtils.getInstance();
        // The plan and the place are read before hideInfo, so the action uses the state the panel
        // had at the tap.
        RoutePoisInfo plan = RoutePlanManager.getInstance().getRoutePoisInfo();
        hideInfo();
        if (id == R.id.fdnavi_info_go) {
            routeUtils.checkRestrictionThenCallback(4, poi.getNaviPoint(), new RouteUtils.RouteCallback() {
                @Override
                public void onConfirm() {
                    routeUtils.planRouteFromMap(poi);
                }
            });
        } else if (id == R.id.fdnavi_info_route) {
            routeUtils.openRouteMethodPage(poi);
        } else if (id == R.id.fdnavi_info_via) {
            boolean isVia = false;
            for (Poi via : plan.getViaPois()) {
                // The loop runs through every via point comparing generateKey results, so a match
                // anywhere marks the place as already in the plan.
                isVia |= via.generateKey().equals(poi.generateKey());
            }
            // A place already in the plan can still be toggled, which takes it out, even when the
            // via limit has been reached.
            if (!isVia && routeUtils.hasMaxViaPoints()) {
                ToastUtil.show(R.string.fdnavi_fd_route_plan_widget_via_max);
            } else {
                routeUtils.toggleViaPoint(poi, NaviStatus.NAVIGATING.isActive() ? RouteUtils.MODE_VIA : RouteUtils.MODE_DESTINATION);
            }
        } else if (NaviStatus.NAVIGATING.isActive()) {
            routeUtils.planRouteToVia(poi);
        } else if (plan.getEndPoi() != null) {
            RouteHelper.getInstance().changeEndPoi(poi);
        } else {
            routeUtils.planRouteToDestination(poi);
        }
    }

    private void show(Poi poi, String name, String address, String distance) {
        shownPoi = poi;
        View p = panel();
        // The buttons are hidden for a restriction (no place), and via is offered only while the
        // plan has an end.
        p.findViewById(R.id.fdnavi_info_buttons).setVisibility(poi == null ? View.GONE : View.VISIBLE);
        p.findViewById(R.id.fdnavi_info_via).setVisibility(
                RoutePlanManager.getInstance().getRoutePoisInfo().getEndPoi() == null ? View.GONE : View.VISIBLE);
        ((TextView) p.findViewById(R.id.fdnavi_info_name)).setText(name);
        ((TextView) p.findViewById(R.id.fdnavi_info_address)).setText(address);
        ((TextView) p.findViewById(R.id.fdnavi_info_distance)).setText(distance);
        p.setVisibility(View.VISIBLE);
    }

    public void showPoiInfo(Poi poi) {
        // The distance line joins distance and direction with a space, so "1.2km" and "NE" give
        // "1.2km NE". Without a distance the line is empty, even when a direction exists.
        show(poi, poi.getName(), poi.getAddress(), poi.getDistance() == null ? ""
                : poi.getDistance() + (poi.getDirection() == null ? "" : " " + poi.getDirection()));
    }

    /** The restriction shown at the point, with its city and distance. */
    public void showRestrictionInfo(int x, int y) {
        Point point = new Point(x, y);
        String tip = "";
        // Every restriction is checked, so when several lie at the point the last one wins, and
        // with none the tip stays empty. A city, when present, goes before the tip, separated by a
        // space.
        for (SAllRestrictinfo r : AnnotationPanelController.InstanceHolder.instance.getRestrictions()) {
            if (r.pt.equals(x, y)) {
                tip = (r.city == null ? "" : r.city + " ") + r.tip;
            }
        }
        // The distance runs from the current position to the point and is formatted in
        // GISUtils.DistanceUnit.EN.
        Point me = LocationManager.getInstance().getMyPosition().getPoint();
        show(null, MainViews.interlayerContainer.getContext().getString(R.string.fdnavi_restriction), tip,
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
