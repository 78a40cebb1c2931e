/*
 * Plans a route on the first showing, either to a single place from the page data or through a
 * list of places. It then lists the plan's start, end, vias and calculated routes as held by
 * RoutePlanManager. A route-state listener and an engine-event listener are added on each showing
 * and removed in onStop. Rows are redrawn after a route is selected and whenever planning
 * completes or fails. User actions go through RouteUtils, RouteHelper and NaviControl, and
 * guidance or simulation starts only once a current route exists.
 */
package com.fenmerex.navi.viewer.route;

import android.app.TimePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ellaza.android.controller.NaviControl;
import com.ellaza.android.controller.RouteResultController;
import com.ellaza.android.listener.RouteStateListener;
import com.ellaza.android.logic.FDLogic;
import com.ellaza.android.logic.typedef.TruckInstallationType;
import com.ellaza.android.manager.RouteHelper;
import com.ellaza.android.manager.RoutePlanManager;
import com.ellaza.android.manager.bean.RouteInfo;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;
import com.fenmerex.navi.page.map.GuideMapPage;
import com.fenmerex.navi.page.map.SimulationMapPage;
import com.fenmerex.navi.utils.RouteUtils;
import com.fenmerex.navi.viewer.base.NaviBaseViewer;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The route choice: the route's points (a tap on a via takes it out; start and end can swap), the
 * departure time, the routes calculated (a tap chooses one) with the restrictions and facilities
 * along the chosen one, then guidance or a simulated drive.
 * Opened with a place it plans the route there; with five slots it plans them.
 */
public class RouteMethodViewer extends NaviBaseViewer implements View.OnClickListener {
    private TextView startText;
    private TextView endText;
    private LinearLayout viaList;
    private LinearLayout routeList;
    private TextView countsText;
    /**
     * Planning callbacks: success and failure both redraw from the manager, and the start of
     * planning changes nothing.
     */
    private final RouteStateListener routeListener = new RouteStateListener() {
        @Override
        public void onRouteStart() {
        }

        @Override
        public void onRouteFail(int errorCode) {
            // refresh clears the route rows first, so the failure note added next is the last row.
            // Error code 1 picks the no-data message; any other code picks the general one.
            refresh();
            TextView failed = new TextView(getContext());
            failed.setText(errorCode == 1 ? R.string.fdnavi_fd_route_method_fail_nodata : R.string.fdnavi_fd_route_method_fail);
            routeList.addView(failed);
        }

        @Override
        public void onRouteComplete() {
            refresh();
        }
    };

    /** The engine counted the restrictions and facilities along the route shown. */
    private final Listener.GenericIntListener countEvents = new Listener.GenericIntListener() {
        @Override
        public void onEvent(int event) {
            // Only this engine event carries the counts, and every other event is ignored. The six
            // numbers fill the format string in the order of the six TruckInstallationType values
            // below.
            if (event == 100380) {
                FDLogic logic = FDLogic.getInstance();
                countsText.setText(getContext().getString(R.string.fdnavi_route_counts,
                        logic.getRestrictionNum(TruckInstallationType.TRUCK_RESTRICTION),
                        logic.getRestrictionNum(TruckInstallationType.TRUCK_SERVICEAREA),
                        logic.getRestrictionNum(TruckInstallationType.TRUCK_CHECK),
                        logic.getRestrictionNum(TruckInstallationType.TRUCK_PARKING),
                        logic.getRestrictionNum(TruckInstallationType.TRUCK_BUFFER),
                        logic.getRestrictionNum(TruckInstallationType.TRUCK_COOL)));
            }
        }
    };

    @Override
    protected void setMyViewerParam() {
        myViewerParam.value = R.layout.fdnavi_route_method;
    }

    @Override
    public void appear() {
        super.appear();
        // Both listeners are added on every showing and removed again in onStop.
        RouteHelper.getInstance().addListener(routeListener);
        EventManager.getInstance().addListener(countEvents);
        if (isInitView()) {
            View v = getContentView();
            countsText = (TextView) v.findViewById(R.id.route_counts);
            startText = (TextView) v.findViewById(R.id.route_start);
            endText = (TextView) v.findViewById(R.id.route_end);
            viaList = (LinearLayout) v.findViewById(R.id.route_via_list);
            routeList = (LinearLayout) v.findViewById(R.id.route_list);
            // The five buttons share onClick, which tells them apart by id.
            for (int id : new int[]{R.id.route_back, R.id.route_swap, R.id.route_time, R.id.route_start_navi, R.id.route_simulate}) {
                v.findViewById(id).setOnClickListener(this);
            }
            Poi poi = getPage().getPageData().getPoi();
            ArrayList<Poi> pois = getPage().getPageData().getPoiList();
            // A single place wins over the list when both are set. With neither, nothing is
            // planned and the screen shows the manager's existing state.
            if (poi != null) {
                RouteUtils.getInstance().planRouteToDestination(poi);
            } else if (pois != null) {
                RouteUtils.getInstance().planRouteFromList(pois, 1);
            }
        } else if (RoutePlanManager.getInstance().getRouteInfos() == null) {
            // Back from guidance, which took the route off: plan the points again.
            RouteUtils.getInstance().validateAndPlan();
        }
        // Redraws on every showing, including when no new plan was started.
        refresh();
    }

    @Override
    public void onStop() {
        RouteHelper.getInstance().removeListener(routeListener);
        EventManager.getInstance().removeListener(countEvents);
        super.onStop();
    }

    /** Shows the plan's points and the routes. */
    private void refresh() {
        RoutePoisInfo info = RoutePlanManager.getInstance().getRoutePoisInfo();
        // A missing start or end point shows as empty text.
        startText.setText(info.getStartPoi() == null ? "" : info.getStartPoi().getFitName());
        endText.setText(info.getEndPoi() == null ? "" : info.getEndPoi().getFitName());
        viaList.removeAllViews();
        // Via rows are numbered by their position in the via list, with null entries skipped: vias
        // [A, null, B] give rows numbered 1 and 3.
        for (int i = 0; i < info.getViaPois().size(); i++) {
            final Poi via = info.getViaPois().get(i);
            if (via != null) {
                TextView row = row(viaList, getContext().getString(R.string.fdnavi_route_via_row, i + 1, via.getFitName()));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes just this via; the rows are not redrawn here.
                        RouteUtils.getInstance().removeViaPoint(via, RouteUtils.MODE_DESTINATION);
                    }
                });
            }
        }
        routeList.removeAllViews();
        RouteInfo[] routes = RoutePlanManager.getInstance().getRouteInfos();
        // There are no rows while no routes are calculated (null array).
        for (int i = 0; routes != null && i < routes.length; i++) {
            final int index = i;
            // The duration is rounded up on division by 60: 61 gives 2, 60 gives 1 and 0 gives 0.
            TextView row = row(routeList, getContext().getString(R.string.fdnavi_route_row, i + 1,
                    GISUtils.formatDistance(routes[i].getRouteBase().getLength(), GISUtils.DistanceUnit.EN),
                    (routes[i].getRouteBase().getDuration() + 59) / 60, routes[i].getRouteBase().getDescription()));
            // Marks the row at the controller's selected index, so the chosen route stands out.
            row.setSelected(i == RouteResultController.InstanceHolder.INSTANCE.getSelectedIndex());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // index is a final copy of i for the callback. Redrawing at once moves the
                    // highlight to the new choice.
                    NaviControl.InstanceHolder.INSTANCE.selectRoute(index);
                    refresh();
                }
            });
        }
    }

    /**
     * Inflates one row layout, sets its text, appends it to parent and returns it so the caller
     * can attach a click handler.
     */
    private TextView row(ViewGroup parent, String text) {
        TextView row = (TextView) View.inflate(getContext(), R.layout.fdnavi_route_row, null);
        row.setText(text);
        parent.addView(row);
        return row;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.route_back) {
            // Going back abandons this route: the plan is cleared and navigation is stopped before
            // the page is left.
            RouteUtils.getInstance().clearPlan();
            RouteUtils.getInstance().stopNavigation();
            PageManager.back();
        } else if (id == R.id.route_swap) {
            RouteHelper.getInstance().swapStartAndEnd();
        } else if (id == R.id.route_time) {
            // now is read at tap time and seeds the picker with the current time in 24-hour mode.
            // Only its date is used for the departure, together with the picked hour and minute.
            final Calendar now = Calendar.getInstance();
            new TimePickerDialog(GlobalUtil.getMainActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker picker, int hour, int minute) {
                    // Calendar months start at 0, hence the +1: a time picked in March passes
                    // month 3.
                    RouteUtils.getInstance().planRouteAtDepartureTime(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                            now.get(Calendar.DAY_OF_MONTH), hour, minute);
                }
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
        } else if (RouteResultController.InstanceHolder.INSTANCE.getCurrentRoute() != null) {
            // Reached only when a current route exists; without one the tap does nothing. Any id
            // here other than the start button is the simulate button, the only other one
            // registered.
            if (id == R.id.route_start_navi) {
                NaviControl.InstanceHolder.INSTANCE.startNavi();
                PageManager.go(new GuideMapPage());
            } else {
                NaviControl.InstanceHolder.INSTANCE.startSimulation();
                PageManager.go(new SimulationMapPage());
            }
        }
    }
}
