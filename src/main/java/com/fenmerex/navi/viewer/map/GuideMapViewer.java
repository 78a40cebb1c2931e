package com.fenmerex.navi.viewer.map;

import android.view.View;
import android.widget.TextView;

import com.ellaza.android.controller.LocationHelper;
import com.ellaza.android.controller.NaviControl;
import com.ellaza.android.listener.NaviStatus;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.LockModeManager;
import com.ellaza.android.manager.RoutePlanManager;
import com.ellaza.android.manager.bean.HighwayGuideInfo;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.navi.ExpandView3;
import com.ellaza.navi.JunctionView;
import com.fenmerex.navi.page.map.SimulationMapPage;
import com.fenmerex.navi.utils.RouteUtils;
import com.fenmerex.navi.viewer.base.GuideBaseViewer;
import com.fenmerex.navi.viewer.widget.HighWayItemWidget;

/**
 * The guide page over the map that follows the car: what to do next and on which road, the
 * distance to it, what remains, the lanes and the junction view before a turn, the next highway
 * facility; "more" opens the guidance settings, the others recalculate the route or end guidance.
 */
public class GuideMapViewer extends GuideBaseViewer implements View.OnClickListener {
	private TextView actionText;
	private TextView nextRoadText;
	private TextView turnDistanceText;
	private TextView turnUnitText;
	private TextView remainText;
	private HighWayItemWidget highWayItem;
	private JunctionView junctionView;
	private BootSettingMoreViewer moreViewer;
	private final Listener.SimpleListener<NaviStatus> naviListener = new Listener.SimpleListener<NaviStatus>() {
		@Override
		public void onEvent(NaviStatus status) {
			showStatus(status);
		}
	};

	@Override
	protected void setMyViewerParam() {
		myViewerParam.value = R.layout.fdnavi_guide_map;
	}

	@Override
	public void appear() {
		super.appear();
		if (isInitView()) {
			View v = getContentView();
			actionText = (TextView) v.findViewById(R.id.guide_action);
			nextRoadText = (TextView) v.findViewById(R.id.guide_next_road);
			turnDistanceText = (TextView) v.findViewById(R.id.guide_turn_distance);
			turnUnitText = (TextView) v.findViewById(R.id.guide_turn_unit);
			remainText = (TextView) v.findViewById(R.id.guide_remain);
			highWayItem = (HighWayItemWidget) v.findViewById(R.id.guide_high_way);
			junctionView = (JunctionView) v.findViewById(R.id.guide_junction);
			junctionView.addEventHandler(new ExpandView3.EventHandler() {
				@Override
				public void onExpandViewEvent(int what) {
					if (what == 1 || what == 3) {
						junctionView.setVisibility(what == 1 ? View.VISIBLE : View.GONE);
					}
				}
			});
			v.findViewById(R.id.guide_more).setOnClickListener(this);
			v.findViewById(R.id.guide_recalculate).setOnClickListener(this);
			// A simulated drive keeps the route it was given: its page offers no recalculation.
			v.findViewById(R.id.guide_recalculate).setVisibility(getPage() instanceof SimulationMapPage ? View.GONE : View.VISIBLE);
			v.findViewById(R.id.guide_exit).setOnClickListener(this);
			// A restored route is followed on the route chosen before the restart.
			if (getPage().getPageData().getGuideMode() == 3) {
				NaviControl.InstanceHolder.INSTANCE.selectRoute(getPage().getPageData().getRouteIndex());
			}
		}
		LockModeManager.getInstance().setLockMapMode(LockMapMode.LOCK);
		NaviControl.InstanceHolder.INSTANCE.addNaviListener(naviListener);
		if (NaviControl.InstanceHolder.INSTANCE.getStatus() != null) {
			showStatus(NaviControl.InstanceHolder.INSTANCE.getStatus());
		}
	}

	@Override
	public void onStop() {
		NaviControl.InstanceHolder.INSTANCE.removeNaviListener(naviListener);
		super.onStop();
	}

	private void showStatus(NaviStatus status) {
		if (status.isArrived()) {
			actionText.setText(NaviType.NEXT_EQUALS_END.getKey());
			nextRoadText.setText(status.getNextRoadName());
			turnDistanceText.setText("");
			turnUnitText.setText("");
		} else {
			NaviType type = resolveNaviType(status, status.getNextRoadName());
			actionText.setText(type.getKey());
			nextRoadText.setText(appendDirection(type, status.getNextRoadName()));
			String distance = GISUtils.formatDistance(status.getTurnDistance(), GISUtils.DistanceUnit.EN);
			turnDistanceText.setText(extractNumbers(distance));
			turnUnitText.setText(stripNumbers(distance));
		}
		remainText.setText(getContext().getString(R.string.fdnavi_guide_remain,
				GISUtils.formatDistance(status.getRemainingDistance(), GISUtils.DistanceUnit.EN),
				(status.getRemainingTime() + 59) / 60));
		HighwayGuideInfo facility = status.getHighwayGuideInfo();
		highWayItem.setVisibility(facility == null ? View.GONE : View.VISIBLE);
		if (facility != null) {
			highWayItem.setGuideInfo(facility);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.guide_more) {
			if (moreViewer == null) {
				moreViewer = new BootSettingMoreViewer();
			}
			moreViewer.show();
		} else if (id == R.id.guide_recalculate) {
			// From my position, on this page: the via mode restarts guidance and opens no page.
			RoutePlanManager.getInstance().getRoutePoisInfo().setStartPoi(LocationHelper.getInstance().getLocationPoi());
			RouteUtils.getInstance().recalculate(RouteUtils.MODE_VIA);
		} else if (id == R.id.guide_exit) {
			// A simulated drive ends with the map back at my position; guidance with the map
			// where it was before.
			if (getPage() instanceof SimulationMapPage) {
				RouteUtils.getInstance().restartNavigation();
			} else {
				RouteUtils.getInstance().resetRouteState();
			}
			PageManager.back();
		}
	}
}
