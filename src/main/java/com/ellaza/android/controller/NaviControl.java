package com.ellaza.android.controller;

import android.graphics.Point;
import android.location.Location;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.LocationManager;
import com.ellaza.android.manager.LockModeManager;
import com.ellaza.android.manager.bean.RouteInfo;
import com.ellaza.android.manager.overlay.LocationOverlayManager;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.preferences.SettingPreferences;
import com.ellaza.map.MapRenderer;
import com.ellaza.navi.NaviSession;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Controls guidance along the chosen route: real navigation follows the GPS fixes, a simulation
 * drives along the route by itself and moves the car. Each step goes to the listeners (the guide
 * page); the map follows the car while it is locked. With smart zoom on, the map zooms in while a
 * turn is near and back out after it.
 */
public class NaviControl {
	/** Metres before a turn where smart zoom zooms in, and the zoom level it zooms in to. */
	private static final int SMART_ZOOM_BEFORE = 300, SMART_ZOOM_LEVEL = 17;
	/** The zoom level to go back to after the turn, NaN while not zoomed in. */
	private float zoomBeforeTurn = Float.NaN;
	/** Whether guidance shows its small (background) skin. */
	private boolean smallSkin;
	private final CopyOnWriteArrayList<Listener.SimpleListener<com.ellaza.android.listener.NaviStatus>> listeners =
			new CopyOnWriteArrayList<Listener.SimpleListener<com.ellaza.android.listener.NaviStatus>>();
	private com.ellaza.android.listener.NaviStatus status;
	private final NaviSession.Listener sessionListener = new NaviSession.Listener() {
		@Override
		public void onNaviData(NaviSession.Data data) {
			status = new com.ellaza.android.listener.NaviStatus(data);
			smartZoom(SettingPreferences.SMART_ZOOM.get() && !data.arrived && data.turnDistance <= SMART_ZOOM_BEFORE);
			if (NaviStatus.SIMULATING.isActive()) {
				LocationOverlayManager.getInstance().setCarPosition(data.position);
				if (LockModeManager.getInstance().getLockMapMode().isLockWorldCenter()) {
					MapPosition.InstanceHolder.instance.setCenter(data.position);
				}
			}
			for (Listener.SimpleListener<com.ellaza.android.listener.NaviStatus> l : listeners) {
				l.onEvent(status);
			}
			if (data.arrived) {
				stopNavi();
			}
		}
	};
	private final Listener.SimpleListener<Location> fixes = new Listener.SimpleListener<Location>() {
		@Override
		public void onEvent(Location location) {
			Point point = new Point();
			GISUtils.locationToPoint(location, point);
			NaviSession.getInstance().updatePosition(point, Math.round(location.getSpeed() * 3.6f));
		}
	};

	public static final class InstanceHolder {
		public static final NaviControl INSTANCE = new NaviControl();
	}

	public void switchSkin(boolean small) {
		smallSkin = small;
	}

	/** Starts navigation on the chosen route, following the GPS fixes. */
	public void startNavi() {
		start(false);
	}

	/** Starts a simulated drive along the chosen route. */
	public void startSimulation() {
		start(true);
	}

	private void start(final boolean simulate) {
		RouteInfo route = RouteResultController.InstanceHolder.INSTANCE.getCurrentRoute();
		if (route == null) {
			return;
		}
		NaviStatus.commit(new Runnable() {
			@Override
			public void run() {
				NaviStatus.NAVIGATING.setActive(true);
				NaviStatus.REAL_NAVI.setActive(!simulate);
				NaviStatus.SIMULATING.setActive(simulate);
			}
		});
		MapPosition.InstanceHolder.instance.savePosition();
		LocationManager.getInstance().removeListener(fixes);
		if (simulate) {
			RouteRecoveryController.InstanceHolder.INSTANCE.clear();
		} else {
			RouteRecoveryController.InstanceHolder.INSTANCE.save(route.getRoutePoisInfo(),
					RouteResultController.InstanceHolder.INSTANCE.getSelectedIndex());
			LocationManager.getInstance().addListener(fixes);
		}
		RouteRecoveryController.InstanceHolder.INSTANCE.setRecovering(false);
		NaviSession.getInstance().start(route.getRouteBase(), simulate, sessionListener);
	}

	/** Ends guidance; the car goes back to my position. */
	public void stopNavi() {
		NaviSession.getInstance().stop();
		LocationManager.getInstance().removeListener(fixes);
		RouteRecoveryController.InstanceHolder.INSTANCE.clear();
		NaviStatus.commit(new Runnable() {
			@Override
			public void run() {
				NaviStatus.NAVIGATING.setActive(false);
				NaviStatus.REAL_NAVI.setActive(false);
				NaviStatus.SIMULATING.setActive(false);
			}
		});
		LocationOverlayManager.getInstance().setCarPosition(LocationManager.getInstance().getMyPosition().getPoint());
		status = null;
		smartZoom(false);
	}

	/** Zooms the map in as a turn comes near, and back to the zoom before it when it is passed. */
	private void smartZoom(boolean turnNear) {
		MapRenderer renderer = MapManager.getInstance().getMapRenderer();
		if (turnNear && Float.isNaN(zoomBeforeTurn)) {
			zoomBeforeTurn = renderer.getZoomLevel();
			renderer.setZoomLevel(SMART_ZOOM_LEVEL);
		} else if (!turnNear && !Float.isNaN(zoomBeforeTurn)) {
			renderer.setZoomLevel(zoomBeforeTurn);
			zoomBeforeTurn = Float.NaN;
		}
	}

	/** Chooses one of the calculated routes; guidance running goes on along it. */
	public void selectRoute(int index) {
		RouteResultController.InstanceHolder.INSTANCE.select(index);
		if (NaviStatus.NAVIGATING.isActive()) {
			start(NaviStatus.SIMULATING.isActive());
		}
	}

	/** The last step of the guidance running, null while none runs. */
	public com.ellaza.android.listener.NaviStatus getStatus() {
		return status;
	}

	public void addNaviListener(Listener.SimpleListener<com.ellaza.android.listener.NaviStatus> l) {
		listeners.add(l);
	}

	public void removeNaviListener(Listener.SimpleListener<com.ellaza.android.listener.NaviStatus> l) {
		listeners.remove(l);
	}
}
