package com.ellaza.android.controller;

import android.app.Activity;
import android.content.Intent;

import com.ellaza.android.MainActivity;
import com.ellaza.android.bean.NaviParams;
import com.ellaza.android.bean.OutNaviBean;
import com.ellaza.android.manager.DayNightManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.fenmerex.navi.utils.RouteUtils;

import java.util.ArrayList;

/**
 * Keeps a one-key navigation that another app sends in the launch intent until the app can plan
 * it, then plans it; the route to follow waits in the navigation parameters. It also carries out
 * the head unit's signals (headlights, ignition off).
 */
public class NaviEventDispatcher {
	/** The extra carrying the one-key navigation, an OutNaviBean. */
	public static final String EXTRA_OUT_NAVI = "outNavi";
	private OutNaviBean pendingNavi;
	private final NaviParams naviParams = new NaviParams();
	/** The head unit's headlight state: 0 off, else on. */
	private int headlightState;

	public static final class InstanceHolder {
		public static final NaviEventDispatcher INSTANCE = new NaviEventDispatcher();
	}

	public void handleIntent(Intent intent) {
		if (intent != null && intent.hasExtra(EXTRA_OUT_NAVI)) {
			pendingNavi = (OutNaviBean) intent.getSerializableExtra(EXTRA_OUT_NAVI);
		}
	}

	public boolean hasPendingNavi() {
		return pendingNavi != null;
	}

	/** Plans the pending navigation, from my position when it has no start; guidance follows. */
	public void dispatchPendingNavi() {
		OutNaviBean navi = pendingNavi;
		pendingNavi = null;
		if (navi == null) {
			return;
		}
		naviParams.setRouteIndex(navi.getRouteIndex());
		ArrayList<Poi> pois = new ArrayList<Poi>(navi.getPois());
		if (pois.get(0) == null) {
			pois.set(0, LocationHelper.getInstance().getLocationPoi());
		}
		RouteUtils.getInstance().planRouteWithPreference(pois, navi.getPreference());
	}

	public NaviParams getNaviParams() {
		return naviParams;
	}

	public void setHeadlightState(int state) {
		headlightState = state;
	}

	/** Headlights on give the night skin, off the day skin. */
	public void applyHeadlightState() {
		DayNightManager.getInstance().applyDayNightMode(headlightState != 0 ? DayNightManager.MODE_NIGHT
				: DayNightManager.MODE_DAY);
	}

	/** The ignition is off: the navigation leaves, as when a host app exits it. */
	public void handleAccOff() {
		PageManager.clearBackStack();
		Activity main = GlobalUtil.getMainActivity();
		if (main != null) {
			((MainActivity) main).finishWithoutAnimation();
		}
	}
}
