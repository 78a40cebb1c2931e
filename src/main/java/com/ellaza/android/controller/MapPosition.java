package com.ellaza.android.controller;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.listener.MapAnimationEventType;
import com.ellaza.android.manager.LocationManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.mapdal.PointD;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The map's position: centre, camera animations, and whether the user has moved the map.
 */
public class MapPosition {
	private boolean mapMoving;
	/** The centre kept when guidance starts. */
	private Point savedCenter;
	private final CopyOnWriteArrayList<Listener.GenericListener<MapAnimationEventInfo>> animationListeners =
			new CopyOnWriteArrayList<Listener.GenericListener<MapAnimationEventInfo>>();
	private final Handler main = new Handler(Looper.getMainLooper());

	public static final class InstanceHolder {
		public static final MapPosition instance = new MapPosition();
		public static final MapPosition INSTANCE = instance;
	}

	public Point getCenter() {
		return MapManager.getInstance().getMapRenderer().getWorldCenter();
	}

	public void setCenter(Point point) {
		MapManager.getInstance().getMapRenderer().setWorldCenter(point);
	}

	/** The world point (1e-5 degrees) under the screen pixel. */
	public PointD screenToWorld(PointF screen) {
		Point p = MapManager.getInstance().getMapRenderer().screenToWorld(screen);
		return new PointD(p.x, p.y);
	}

	public float getZoomLevel() {
		return MapManager.getInstance().getMapRenderer().getZoomLevel();
	}

	/** The camera's target, set while an animation starts. */
	public void moveTo(Point point) {
		setCenter(point);
	}

	/**
	 * Starts a camera animation, which runs on the main thread's next turn: START, then END, go to
	 * the given listener and then to the listeners added until then, whose target is kept; the move
	 * is applied at once. The added listeners hear this animation only.
	 */
	public void startAnimation(final Listener.GenericListener<MapAnimationEventInfo> listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<Listener.GenericListener<MapAnimationEventInfo>> added =
						new ArrayList<Listener.GenericListener<MapAnimationEventInfo>>(animationListeners);
				animationListeners.removeAll(added);
				for (MapAnimationEventType type : MapAnimationEventType.values()) {
					MapAnimationEventInfo e = new MapAnimationEventInfo();
					e.setEvent(type);
					listener.onEvent(e);
					for (Listener.GenericListener<MapAnimationEventInfo> l : added) {
						l.onEvent(e);
					}
				}
			}
		});
	}

	/** Adds a listener to the next animation. */
	public void addAnimationListener(Listener.GenericListener<MapAnimationEventInfo> l) {
		animationListeners.add(l);
	}

	public boolean isMapMoving() {
		return mapMoving;
	}

	public void setMapMoving(boolean moving) {
		mapMoving = moving;
	}

	/** Keeps the centre, to go back to it when guidance ends. */
	public void savePosition() {
		savedCenter = getCenter();
	}

	/** Centres the map on my position again. */
	public void resetPosition() {
		setCenter(LocationManager.getInstance().getMyPosition().getPoint());
	}

	/** Goes back to the centre kept when guidance started (my position when none was kept). */
	public void restorePosition() {
		if (savedCenter == null) {
			resetPosition();
		} else {
			setCenter(savedCenter);
		}
	}
}
