/*
 * Singleton that decides what the map's annotation bubble shows and keeps its state. The
 * constructor subscribes listeners to map clicks, long presses, POI and favourite taps, the
 * location and waypoint overlays, lock-mode changes, the pick cursor and restriction areas. Each
 * handler checks the operation flags, builds a fresh currentPoi and calls one of the show or hide
 * methods. Those methods set poiPanelState, restrictPanelState and annotationShowing, drive the
 * shared POI marker overlay and info panel, and announce changes as cycle events. Reverse-geocode
 * and POI-detail replies arrive later in helper listeners that overwrite currentPoi and send an
 * update event.
 */
package com.ellaza.android.controller;

import android.graphics.Point;
import android.text.TextUtils;

import com.fenmerex.navi.util.InfoPanelHelper;
import com.fenmerex.navi.util.poi.FDPoiQuery;
import com.fenmerex.navi.util.query.PoiQuery;
import com.ellaza.android.config.LayerPreference;
import com.ellaza.android.intermediate.map.MapCameraManager;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.listener.MapClickEventInfo;
import com.ellaza.android.listener.MapLongPressEventInfo;
import com.ellaza.android.listener.OverlayEventInfo;
import com.ellaza.android.listener.POIEventInfo;
import com.ellaza.android.listener.POIEventType;
import com.ellaza.android.logic.FDLogic;
import com.ellaza.android.logic.RestrictAreaHelper;
import com.ellaza.android.logic.SAllRestrictinfo;
import com.ellaza.android.manager.LocationManager;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.LockModeManager;
import com.ellaza.android.manager.overlay.LocationOverlayManager;
import com.ellaza.android.manager.overlay.WaypointOverlayManager;
import com.ellaza.android.manager.overlay.cursor.CursorOverlayManager;
import com.ellaza.android.manager.overlay.marker.FavoriteOverlayManager;
import com.ellaza.android.manager.overlay.marker.HomeCompanyOverlayManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.POITypeInterface;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.mapdal.NcPoiFavoriteItem;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.poiquery.PoiDetailFetcher;
import com.ellaza.poiquery.PoiDetailRequest;

import java.util.ArrayList;
import java.util.Set;
import java.util.Vector;

/**
 * <p>Description:管理标注地图面板的显示隐藏及相关操作</p>
 */
public class AnnotationPanelController {

	/**
	 * Only InstanceHolder calls this, so every registration happens once. Instance field
	 * initialisers, including the listener fields declared below and mapManager, all run before
	 * this body, so the objects registered here already exist.
	 */
	private AnnotationPanelController() {
		mapManager.addPoiClickListener(poiClickListener);
		mapManager.addLongPressListener(longPressListener);
		mapManager.addMapClickListener(locationChangeListener);
		
		FDPoiQuery.getInstance().setOnPoiItemListener(poiItemListener);
		
		LocationOverlayManager.getInstance().addListener(overlayEventListener);
		WaypointOverlayManager.getInstance().addListener(waypointClickListener);
		FDPoiQuery.getInstance().setOnFavoriteItemListener(favoriteListener);
		// These manager fields are read by the handlers and by the geocode and detail listeners in
		// this package, so they must be set here in the constructor.
		locationManager = LocationManager.getInstance();
		mapModeManager = LockModeManager.getInstance();
		mapModeManager.addListener(lockModeListener);
		cursorManager = CursorOverlayManager.getInstance();
		cursorManager.addListener(cursorListener);

		restrictAreaHelper = RestrictAreaHelper.getInstance();
		restrictAreaHelper.addRestrictionClickListener(restrictionListener);
	}
	
	/**
	 * Holder idiom: the JVM creates the controller lazily and only once, on first access to this
	 * class.
	 */
	public static final class InstanceHolder {
		public static final AnnotationPanelController instance = new AnnotationPanelController();
	}
	
	// 隐藏面板
	private Listener.GenericListener<MapClickEventInfo> locationChangeListener = new Listener.GenericListener<MapClickEventInfo>() {
		@Override
		public void onEvent(MapClickEventInfo eventInfo) {
			// A tap that is not a single click leaves the panels as they are. The panels also stay
			// open while either the general switch or the click switch is off.
			if (getOperation() && getClickOperation() && eventInfo.isSingleClick()) {
			    FDPoiQuery.getInstance().clearPoiItem();
				hideAnnotationPanel();
				hideTruckAnnotationPanel();
			}
		}
	};

	// 地图选点光标事件：在光标位置显示标注并反查地址
	private Listener.SuccinctListener cursorListener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			if (getOperation()) {
				// Clearing lockShowInfo keeps lockModeListener from rebuilding the my-location
				// bubble on a later lock-mode change.
				InstanceHolder.instance.setLockShowInfo(false);
				// 在底图显示标注
				currentPoi = new Poi();
				currentPoi.setName(GlobalUtil.getResources().getString(R.string.fdnavi_fd_choose_point_map));
				currentPoi.getPOITags().clear();
				currentPoi.setCategory(0);
				// The placeholder name stays on screen until the geocode reply arrives. The empty
				// callback leaves all work to AnnotationGeocodeListener, which replaces currentPoi
				// and sends the update event.
				inverseGeocode(
						MapCameraManager.getInstance().getWorldCenter().toPoint(),
						new PoiObjInverseGeocodeListener() {
							@Override
							public void onGeocoded(Poi poi) {
							}
						});
			}
		}
	};

	// 显示面板，设置信息，显示标注
	private Listener.GenericListener<OverlayEventInfo> overlayEventListener = new Listener.GenericListener<OverlayEventInfo>() {
		@Override
		public void onEvent(OverlayEventInfo eventInfo) {
			if (getOperation()) {
				switch (eventInfo.getEvent()) {
				case CLICK: {
					// Set true only here, so lockModeListener may rebuild this my-location bubble
					// when the lock mode later switches to one that locks the world center.
					InstanceHolder.instance.setLockShowInfo(true);
					LockMapMode mapMode = mapModeManager.getLockMapMode();
					// If the map is already locked on the position, the tap shows the my-location
					// bubble. Otherwise the tap only re-locks the map.
					if (mapMode.isLockWorldCenter()) {
						// 不广播底图图标点击消息，直接显示我的位置信息
						currentPoi = new Poi();
						currentPoi.setName(GlobalUtil.getResources().getString(R.string.fdnavi_my_location));
						currentPoi.addPOITag(POIType.LOCATION);
						currentPoi.setCategory(0);
						// The distance field holds the location accuracy cut to a whole number,
						// not a formatted distance. For example, an accuracy of 12.7 gives "12".
						currentPoi.setDistance(String.valueOf((int)locationManager.getLocation().getAccuracy()));
						inverseGeocode(locationManager.getMyPosition().getPoint(),
								new PoiObjInverseGeocodeListener() {
									@Override
									public void onGeocoded(Poi poi) {
										// The geocoded POI has already replaced currentPoi when
										// this callback runs. The location tag, name and accuracy
										// are therefore put back on top of the geocoded address.
										currentPoi.addPOITag(POIType.LOCATION);
										currentPoi.setName(GlobalUtil.getResources().getString(R.string.fdnavi_my_location));
										currentPoi.setDistance(String.valueOf((int)locationManager.getLocation().getAccuracy()));
									}
								});
					} else {
						// 解锁时，切换地图模式
						mapModeManager.setLockMapMode(LockMapMode.LOCK);
						// 导航过程中解锁时切换到巡航状态
						if ((NaviStatus.REAL_NAVI.isActive() || NaviStatus.SIMULATING
								.isActive())
								&& !NaviStatus.TRACK_NAVI.isActive()) {
							// Tracking is turned on only during real or simulated navigation that
							// is not already tracking.
							NaviStatus.commit(new Runnable() {
								@Override
								public void run() {
									NaviStatus.TRACK_NAVI.setActive(true);
								}
							});

						}
					}
				}
					break;
				}
			}
		}

	};
	// 显示气泡面板，发送通知，显示标注
	private Listener.GenericListener<MapLongPressEventInfo> longPressListener = new Listener.GenericListener<MapLongPressEventInfo>() {
		@Override
		public void onEvent(MapLongPressEventInfo eventInfo) {
			if (getOperation() && getLongPressOperation()) {
				InstanceHolder.instance.setLockShowInfo(false);
				// A long press has two phases. On press-down, the point is stored in longPressPoi
				// and geocoded under a placeholder name. On any later phase, the map animates to
				// that stored point unless it is already moving.
				if (eventInfo.getLongPressType() == MapLongPressEventInfo.LongPressType.LONG_PRESS_DOWN) {
					// Cleared at press-down so the later phase is not skipped by the isMapMoving
					// check below.
					MapPosition.InstanceHolder.instance.setMapMoving(false);
					longPressPoi.setPoint(eventInfo.getPoint());
					// 在底图显示标注
					currentPoi = new Poi();
					currentPoi.setName(GlobalUtil.getResources().getString(R.string.fdnavi_fd_choose_point_map));
					currentPoi.getPOITags().clear();
					currentPoi.setCategory(0);
					inverseGeocode(eventInfo.getPoint(), new PoiObjInverseGeocodeListener() {
						@Override
						public void onGeocoded(Poi poi) {
						}
					});
				} else {
					if(MapPosition.InstanceHolder.instance.isMapMoving()){
						return;
					}
					// START recentres the map on the stored long-press point and END sends a
					// different cycle code, so each phase sends its own event.
					MapPosition.InstanceHolder.instance.startAnimation(new Listener.GenericListener<MapAnimationEventInfo>() {
						@Override
						public void onEvent(MapAnimationEventInfo eventInfo) {
							switch (eventInfo.getEvent()) {
							case START:
								//开始动画
								MapPosition.InstanceHolder.instance.moveTo(longPressPoi.getPoint());
								EventManager.getInstance().sendToCycle(100032);
								break;
							case END:
								//动画结束
								EventManager.getInstance().sendToCycle(100033);
								break;
							}
						}
					});
				}
			}
		}
	};
	// 显示气泡面板,gc查找地点信息
	private Listener.GenericListener<POIEventInfo> poiClickListener = new Listener.GenericListener<POIEventInfo>() {
		@Override
		public void onEvent(POIEventInfo eventInfo) {
			if (getOperation()) {
				InstanceHolder.instance.setLockShowInfo(false);
				switch (eventInfo.getEvent()) {
				case CLICK:
					onPoiClicked(eventInfo);
					break;
				}
			}
		}
	};

	// 隐藏气泡
	private Listener.SimpleListener<LockMapMode> lockModeListener = new Listener.SimpleListener<LockMapMode>() {
		@Override
		public void onEvent(LockMapMode lockType) {
			if (getOperation()) {
				// In a world-center lock mode, the my-location bubble is rebuilt only if the last
				// bubble came from the location overlay and no navigation is active. Otherwise, an
				// open POI bubble is closed.
				if (lockType.isLockWorldCenter()) {
					if (lockShowInfo && !NaviStatus.NAVI_RELATED.isActive()) {
						currentPoi = new Poi();
						currentPoi.addPOITag(POIType.LOCATION);

						currentPoi.setCategory(0);
						currentPoi.setDistance(String.valueOf((int)locationManager.getLocation().getAccuracy()));
						// This uses the raw location fix, while the overlay tap uses
						// getMyPosition. The reply is applied only if this point is still
						// lastPoint when it arrives.
						Point point = new Point();
						GISUtils.locationToPoint(locationManager.getLocation(), point);
						inverseGeocode(point, new PoiObjInverseGeocodeListener() {
							@Override
							public void onGeocoded(Poi poi) {
								currentPoi.addPOITag(POIType.LOCATION);

								currentPoi.setDistance(String.valueOf((int)locationManager.getLocation().getAccuracy()));
							}
						});
					} else if (isPoiPanelShowing()) {
						hideAnnotationPanel();
						hideTruckAnnotationPanel();
					}
				} else {
					if (isPoiPanelShowing()) {
						// On unlock, only a bubble tagged as my location is hidden; other POI
						// bubbles stay open.
						if (currentPoi.getPOITags()
								.contains(POIType.LOCATION)) {// 原来已经在我的位置上做了标注状态
							hideAnnotationPanel();
						}

					}
				}
			}
		}
	};
	// 显示气泡，隐藏气泡，同步地点确定POI
	private FDPoiQuery.OnFavoriteItemListener favoriteListener = new FDPoiQuery.OnFavoriteItemListener() {
		@Override
		public void onFavoriteItemClick(NcPoiFavoriteItem favoritePoi) {
			// The favClickEnabled switch drops taps on favourite markers before any other check.
			if (!favClickEnabled) {
				return;
			}
			if (getOperation()) {
				InstanceHolder.instance.setLockShowInfo(false);
				// Without a position, the camera does not move and longitude and latitude are left
				// unset on the new POI.
				if (favoritePoi.position != null) {
					final Point itemPoint = new Point(favoritePoi.position.x, favoritePoi.position.y);
					MapPosition.InstanceHolder.instance.startAnimation(new Listener.GenericListener<MapAnimationEventInfo>() {
						@Override
						public void onEvent(MapAnimationEventInfo eventInfo) {
							switch (eventInfo.getEvent()) {
							case START:
								MapPosition.InstanceHolder.instance.moveTo(itemPoint);
								break;
							}
						}
					});
				}
				// A favourite is shown directly from its stored name and address, with no geocode
				// or detail query.
				currentPoi = new Poi();
				if (favoritePoi.position != null) {
					currentPoi.setLon(favoritePoi.position.x);
					currentPoi.setLat(favoritePoi.position.y);
				}
				if (favoritePoi.entryPoint != null) {
					currentPoi.setNaviLon(favoritePoi.entryPoint.x);
					currentPoi.setNaviLat(favoritePoi.entryPoint.y);
				}
				currentPoi.setName(favoritePoi.name);
				currentPoi.setAddress(favoritePoi.address);
				currentPoi.setDirection(GISUtils.calculateDirection(
						locationManager.getMyPosition().getPoint(),
						currentPoi.getPoint()));
				currentPoi.setDistance(GISUtils.formatDistance(
						GISUtils.calculateDistance(locationManager.getMyPosition().getPoint(), currentPoi.getPoint()),
						GISUtils.DistanceUnit.EN));
				// 把气泡的信息同步到poiitemoverlay中关于第二个气泡的信息
				PoiItem st = Poi.change2PoiItem(currentPoi);
				// The overlay is cleared before the item is shown, so only this one POI marker
				// stays on the map.
				FDPoiQuery.getInstance().clearPoiItem();
				FDPoiQuery.getInstance().showPoiItem(st, false);
				// showAnnotationPanel2 only updates the info panel and the state, since the marker
				// was placed just above.
				showAnnotationPanel2();
				sendAnnotationPanelUpdateEvent();
			}
		}
	};

	/**
	 * 途径点的点击事件监听器
	 */
	private Listener.GenericListener<OverlayEventInfo> waypointClickListener = new Listener.GenericListener<OverlayEventInfo>() {
		@Override
		public void onEvent(OverlayEventInfo eventInfo) {
			// This listener does not check getOperation, so waypoint taps open their info even
			// when the other map operations are off.
			switch (eventInfo.getEvent()) {
			case CLICK: {
				InstanceHolder.instance.setLockShowInfo(false);
				currentPoi = new Poi();
				// The waypoint tag below makes showAnnotationPanel and showAnnotationPanel2 hide
				// the POI info panel instead of showing it.
				currentPoi = (Poi) eventInfo.getOverlay().getData();
				currentPoi.getPOITags().remove(POIType.LOCATION);
				currentPoi.addPOITag(POIType.WAY_POINT);
				Point pos = locationManager.getMyPosition().getPoint();
				currentPoi.setDirection(GISUtils.calculateDirection(pos,
						currentPoi.getPoint()));
				currentPoi.setDistance(GISUtils.formatDistance(
						GISUtils.calculateDistance(pos, currentPoi.getPoint()),
						GISUtils.DistanceUnit.EN));
				InfoPanelHelper.getInstance().setWayPoint(currentPoi);
				InfoPanelHelper.getInstance().showWayPointInfo(currentPoi);
			}
				break;
			}
		}
	};
	/**
	 * 设限区域点击监听器
	 */
	private Listener.SuccinctListener restrictionListener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			if (getOperation()) {
				// The list is rebuilt with exactly one entry, the tapped restriction, so the truck
				// animation centres on it.
				restrictions.clear();
				SAllRestrictinfo restrictinfo = restrictAreaHelper.getAllRestrictinfo();

				String cityName = CityManager.getInstance().getLocationRegionName(restrictinfo.pt);
				String poiCityName = CityManager.getInstance().getNameWithoutProvice(cityName);
				// When no city name is found, the city field keeps whatever the helper already
				// set.
				if (poiCityName != null) {
					restrictinfo.setCity(poiCityName);
				}

				restrictions.add(restrictinfo);

				showTruckAnnotationPanel();
			}
		}
	};

	/**
	 * 显示气泡，将底图事件作为POI点击处理
	 */
	private FDPoiQuery.OnPoiItemListener poiItemListener = new FDPoiQuery.OnPoiItemListener() {
		@Override
		public void onPoiItemClick(PoiItem st) {
			// A null item is ignored before any state changes.
			if (st == null) {
				return;
			}
			if (getOperation()) {
				InstanceHolder.instance.setLockShowInfo(false);
				// The item is turned into a click event so it follows the same path as a tap on a
				// base-map POI; no type id is set on it.
				POIEventInfo ev = new POIEventInfo();
				ev.setEvent(POIEventType.CLICK);
				ev.setName(st.name);
				ev.setPoint(st.position);
				ev.setNaviPoint(st.entryPoint);
				onPoiClicked(ev);
			}
		}
	};

	/**
	 * Ignored unless the event has a name, a position and an entry point, and poiClickEnabled is
	 * on. Otherwise it pans to the point and builds currentPoi from the event. The name is chosen
	 * by region: isMatchTW gives a fixed name and address, isMatchArea true gives a fixed country
	 * name, and isMatchArea false keeps the event's own name.
	 */
	private void onPoiClicked(POIEventInfo eventInfo) {
		if (!TextUtils.isEmpty(eventInfo.getName()) && eventInfo.getPoint() != null
				&& eventInfo.getNaviPoint() != null && poiClickEnabled) {
			final Point itemPoint = new Point(eventInfo.getPoint().x, eventInfo.getPoint().y);
			MapPosition.InstanceHolder.instance.startAnimation(new PoiPointAnimationListener(this, itemPoint));

			int poiFlag = 0;
			currentPoi = new Poi();
			currentPoi.setLon(eventInfo.getPoint().x);
			currentPoi.setLat(eventInfo.getPoint().y);
			currentPoi.setNaviLon(eventInfo.getNaviPoint().x);
			currentPoi.setNaviLat(eventInfo.getNaviPoint().y);
			if (FDLogic.getInstance().isMatchTW(eventInfo.getPoint().x,
					eventInfo.getPoint().y)) {
				// 如果是国内台湾省，直接显示台湾省
				currentPoi.setName("台湾省");
				currentPoi.setAddress("暂无详细信息");
			} else if (!FDLogic.getInstance().isMatchArea(eventInfo.getPoint().x,
					eventInfo.getPoint().y)) {
				currentPoi.setName(eventInfo.getName());
				poiFlag = 1;
			} else {
				// 如果是国内，直接显示中国
				currentPoi.setName("中国");
				currentPoi.setAddress("暂无详细信息");
			}

			// Direction and distance run from getMyPosition to the POI's display point, not to its
			// entry point.
			currentPoi.setDirection(GISUtils.calculateDirection(
					locationManager.getMyPosition().getPoint(),
					currentPoi.getPoint()));
			currentPoi.setDistance(GISUtils.formatDistance(
					GISUtils.calculateDistance(locationManager.getMyPosition()
							.getPoint(), currentPoi.getPoint()),
					GISUtils.DistanceUnit.EN));

			// Only the branch that keeps the event's own name sets poiFlag to 1, so only it
			// requests details. Each such request also adds a new PoiDetailResultListener to the
			// fetcher.
			if (poiFlag != 0) {
				// 查询POI详情
				PoiDetailFetcher.getInstance().addPoiDetailListener(new PoiDetailResultListener(this));
				PoiDetailRequest poiDetailRequest = new PoiDetailRequest();
				poiDetailRequest.setPosition(eventInfo.getPoint());
				poiDetailRequest.setEntryPoint(eventInfo.getNaviPoint());
				poiDetailRequest.setPoiName(eventInfo.getName());
				poiDetailRequest.setChildrenPoiSearchDepth(1);
				poiDetailRequest.setPoiLabelType(eventInfo.getTypeId());
				PoiDetailFetcher.getInstance().query(poiDetailRequest);
			}
			// The marker is shown at once from the provisional POI; a successful detail reply
			// redraws it.
			PoiItem st = Poi.change2PoiItem(currentPoi);
			st.setPoiItemTypeId(eventInfo.getTypeId());
			FDPoiQuery.getInstance().clearPoiItem();
			FDPoiQuery.getInstance().showPoiItem(st, false);
			showAnnotationPanel2();
		}
	}

	/**
	 * Replaces the whole restriction list with the given entries. If the list is empty, the show
	 * method returns without showing anything.
	 */
	public void poiRestrictionShow(ArrayList<SAllRestrictinfo> sAllRestrictinfos) {
		restrictions.clear();
		restrictions.addAll(sAllRestrictinfos);
		showPoiRestrictionAnnotationPanel();
	}

	public void routeRestrictionShow(
			ArrayList<SAllRestrictinfo> sAllRestrictinfos) {
		restrictions.clear();
		restrictions.addAll(sAllRestrictinfos);
		showRouteTruckAnnotationPanel();
	}

	// 先显示标注，再反查该点的地址
	private void inverseGeocode(Point point, PoiObjInverseGeocodeListener callback) {
		// lastPoint must be set before the query starts. AnnotationGeocodeListener compares
		// against it, so only the reply for the newest point is applied. The panel shows at once
		// with the name the caller gave.
		currentPoi.setPoint(point);
		lastPoint = point;
		showAnnotationPanel();
		inverseGeocoder.inverseGeocode(point, new AnnotationGeocodeListener(this, point, callback));
	}

	/**
	 * One PoiQuery serves both inverseGeocode and getCursorPointPoiObject, so this cancels
	 * whichever query is running.
	 */
	public void cancelGeocodeQuery() {
		inverseGeocoder.cancel();
	}

	public void hideAnnotationPanel() {
		// Does nothing unless annotationShowing is set, so repeated calls clear the overlay and
		// send the dismiss event only once.
		if (annotationShowing) {
			if (Log.isLoggable(LogTag.ANNOTATIONPANEL, 3)) {
				Log.is(LogTag.ANNOTATIONPANEL, " -->> hideAnnotationPanel");
			}
			annotationShowing = false;
			FDPoiQuery.getInstance().clearPoiItem();
			poiPanelState = AnnotationPanelEvent.DISMISS;
			sendAnnotationPanelEvent();
			InfoPanelHelper.getInstance().hideInfo();
		}
	}

	public void showAnnotationPanel() {
		// The POI part runs only with a current POI and operation on. The truck-on-route and
		// traffic panels below are hidden either way.
		if (currentPoi != null && getOperation()) {

			// hideTruckAnnotationPanel also sends the panel event, so a show sends it twice: once
			// for the restriction dismiss and once at the end.
			hideTruckAnnotationPanel();

			annotationShowing = true;
			poiPanelState = AnnotationPanelEvent.SHOW;
			restrictPanelState = AnnotationPanelEvent.DISMISS;
			Set<POITypeInterface> tags = currentPoi.getPOITags();
			// Normal POIs get a marker and the info panel, while location and waypoint bubbles
			// clear the marker and hide the info panel. In map-move select-point mode the marker
			// is cleared too, leaving only the info panel.
			if (!tags.contains(POIType.LOCATION)
					&& !tags.contains(POIType.WAY_POINT)) {
				if (mapMoveSelectPointMode) {
					FDPoiQuery.getInstance().clearPoiItem();
				} else {
					PoiItem st = Poi.change2PoiItem(currentPoi);
					FDPoiQuery.getInstance().clearPoiItem();
					FDPoiQuery.getInstance().showPoiItem(st, false);
				}
				InfoPanelHelper.getInstance().showPoiInfo(Poi.clonePOI(currentPoi));

			} else {
				// 隐藏第二个气泡
				FDPoiQuery.getInstance().clearPoiItem();
				InfoPanelHelper.getInstance().hideInfo();

			}
			sendAnnotationPanelEvent();
		}
		TruckOnRoutePanelController.InstanceHolder.instance.hidePanel();
		TrafficPanelController.InstanceHolder.instance.hidePanel();
	}

	/**
	 * Shows the marker from currentPoiItem without touching the info panel. Unlike
	 * showAnnotationPanel, it leaves the traffic panel alone.
	 */
	public void showAnnotationPanelWithPoiItem() {
		if (currentPoiItem != null && getOperation()) {
			hideTruckAnnotationPanel();
			annotationShowing = true;
			poiPanelState = AnnotationPanelEvent.SHOW;
			restrictPanelState = AnnotationPanelEvent.DISMISS;
			FDPoiQuery.getInstance().clearPoiItem();
			FDPoiQuery.getInstance().showPoiItem(currentPoiItem, false);
			sendAnnotationPanelEvent();
		}
		TruckOnRoutePanelController.InstanceHolder.instance.hidePanel();
	}

	/**
	 * Makes the same state changes as showAnnotationPanel but never touches the POI marker; its
	 * callers place the marker before calling it.
	 */
	public void showAnnotationPanel2() {
		if (currentPoi != null && getOperation()) {
			hideTruckAnnotationPanel();
			annotationShowing = true;
			poiPanelState = AnnotationPanelEvent.SHOW;
			restrictPanelState = AnnotationPanelEvent.DISMISS;
			Set<POITypeInterface> tags = currentPoi.getPOITags();
			if (!tags.contains(POIType.LOCATION)
					&& !tags.contains(POIType.WAY_POINT)) {
				InfoPanelHelper.getInstance().showPoiInfo(Poi.clonePOI(currentPoi));

			} else {
				InfoPanelHelper.getInstance().hideInfo();

			}
			sendAnnotationPanelEvent();
		}
		TruckOnRoutePanelController.InstanceHolder.instance.hidePanel();
		TrafficPanelController.InstanceHolder.instance.hidePanel();
	}

	/**
	 * Needs both currentPoi and currentPoiItem. The enroute marker is hidden for location or
	 * waypoint tags, or in select-point mode, and the map then moves to the POI.
	 */
	public void showEnrouteAnnotationPanel() {
		if (currentPoi != null && currentPoiItem != null
				&& getOperation()) {
			hideTruckAnnotationPanel();
			annotationShowing = true;
			poiPanelState = AnnotationPanelEvent.SHOW;
			restrictPanelState = AnnotationPanelEvent.DISMISS;
			Set<POITypeInterface> tags = currentPoi
					.getPOITags();
			int type = currentPoi.getCategory();
			if (!tags.contains(POIType.LOCATION)
					&& !tags.contains(POIType.WAY_POINT)) {
				if (mapMoveSelectPointMode) {
					FDPoiQuery.getInstance().hideEnroutePoiItem();
				}
				InfoPanelHelper.getInstance().showPoiInfo(Poi.clonePOI(currentPoi));

			} else {
				FDPoiQuery.getInstance().hideEnroutePoiItem();
				InfoPanelHelper.getInstance().hideInfo();
			}
			MapPosition.InstanceHolder.instance.moveTo(currentPoi.getPoint());
			sendAnnotationPanelEvent();
		}
		TruckOnRoutePanelController.InstanceHolder.instance.hidePanel();
	}

	/**
	 * Returns early on an empty list, because the animation started below reads element 0 of
	 * restrictions when it begins.
	 */
	public void showTruckAnnotationPanel() {
		if (restrictions == null || restrictions.size() <= 0) {
			return;
		}
		if (getOperation()) {
			// Closes the POI bubble first, which clears annotationShowing; it is then set again,
			// this time for the restriction panel.
			hideAnnotationPanel();
			annotationShowing = true;
			restrictPanelState = AnnotationPanelEvent.SHOW;
			// 移动到第一个限制点
			MapPosition.InstanceHolder.instance.startAnimation(new TruckRestrictionAnimationListener(this));
			// This is the same cycle code that hideTruckAnnotationPanel sends.
			EventManager.getInstance().sendToCycle(100301);
			TrafficPanelController.InstanceHolder.instance.hidePanel();
		}
	}

	/**
	 * Unlike the other restriction panels, this neither moves the map nor hides the traffic panel.
	 */
	public void showRouteTruckAnnotationPanel() {
		if (restrictions == null || restrictions.size() <= 0) {
			return;
		}
		if (getOperation()) {
			hideAnnotationPanel();
			annotationShowing = true;
			restrictPanelState = AnnotationPanelEvent.SHOW;
			
			EventManager.getInstance().sendToCycle(100300);
		}
	}

	/**
	 * Skips the getOperation check and does not call hideAnnotationPanel. Instead it sets the
	 * dismiss state directly, so the POI marker stays on the map.
	 */
	public void showPoiRestrictionAnnotationPanel() {
		if (restrictions == null || restrictions.size() <= 0) {
			return;
		}
		poiPanelState = AnnotationPanelEvent.DISMISS;
		sendAnnotationPanelEvent();
		InfoPanelHelper.getInstance().hideInfo();
		annotationShowing = true;
		restrictPanelState = AnnotationPanelEvent.SHOW;
		// 移动到第一个限制点
		MapPosition.InstanceHolder.instance.startAnimation(new PoiRestrictionAnimationListener(this));
		// The info panel opens at the first restriction's point.
		InfoPanelHelper.getInstance().showRestrictionInfo(restrictions.get(0).pt.x, restrictions.get(0).pt.y);
		EventManager.getInstance().sendToCycle(100302);
	}

	/**
	 * Also skips the getOperation check, and sends the same cycle code as the POI restriction
	 * panel.
	 */
	public void showRouteRestrictionAnnotationPanel() {
		if (restrictions == null || restrictions.isEmpty()) {
			return;
		}

		hideAnnotationPanel();
		annotationShowing = true;
		restrictPanelState = AnnotationPanelEvent.SHOW;

		// 移动到第一个限制点
		MapPosition.InstanceHolder.instance.startAnimation(new RouteRestrictionAnimationListener(this));
		EventManager.getInstance().sendToCycle(100302);
	}

	/**
	 * Each POI show method calls this before setting its SHOW state. It also hides the info panel,
	 * which that show method may then reopen.
	 */
	public void hideTruckAnnotationPanel() {
		FDLogic.getInstance().recoverClickedStrictPic();
		InfoPanelHelper.getInstance().hideInfo();
		restrictPanelState = AnnotationPanelEvent.DISMISS;
		sendAnnotationPanelEvent();
		EventManager.getInstance().sendToCycle(100301);
	}

	/**
	 * Sent after a change of panel state. sendAnnotationPanelUpdateEvent is used instead when only
	 * the contents of currentPoi change.
	 */
	public void sendAnnotationPanelEvent() {
		EventManager.getInstance().sendToCycle(100040);
	}

	public void sendAnnotationPanelUpdateEvent() {
		EventManager.getInstance().sendToCycle(100041);
	}

	public Poi getCurrentPoi() {
		return currentPoi;
	}

	public boolean isPoiPanelShowing() {
		// UPDATE also counts as showing, though this class itself only assigns SHOW and DISMISS.
		return poiPanelState == AnnotationPanelEvent.SHOW || poiPanelState == AnnotationPanelEvent.UPDATE;
	}

	public boolean isRestrictPanelShowing() {
		return restrictPanelState == AnnotationPanelEvent.SHOW || restrictPanelState == AnnotationPanelEvent.UPDATE;
	}

	public boolean isPoiClickEnabled() {
		return poiClickEnabled;
	}

	public void setPoiClickEnabled(boolean poiClickEnabled) {
		this.poiClickEnabled = poiClickEnabled;
	}

	public boolean isFavClickEnabled() {
		return favClickEnabled;
	}

	public void setFavClickEnabled(boolean favClickEnabled) {
		this.favClickEnabled = favClickEnabled;
	}

	public void setLockShowInfo(boolean lockShowInfo) {
		this.lockShowInfo = lockShowInfo;
	}	
		
	/**
	 * True only when the last bubble came from the location overlay and the lock mode is LOCK or
	 * HEAD_UP_3D.
	 */
	public boolean isMapLocked() {
		return lockShowInfo && (mapModeManager.getLockMapMode() == LockMapMode.LOCK || mapModeManager.getLockMapMode() == LockMapMode.HEAD_UP_3D);
	}

	/**
	 * Master switch read by every event handler except the waypoint listener, and by most show
	 * methods.
	 */
	public boolean getOperation() {
		return operation;
	}

	public void setOperation(boolean operation) {
		this.operation = operation;
	}

	public void setLongPressOperation(boolean longPressOperation) {
		this.longPressOperation = longPressOperation;
	}

	private boolean getLongPressOperation() {
		return longPressOperation;
	}

	public void setClickOperation(boolean clickOperation) {
		this.clickOperation = clickOperation;
	}

	public boolean getClickOperation() {
		return clickOperation;
	}

	public void setMapMoveSelectPointMode(boolean mapMoveSelectPointMode) {
		this.mapMoveSelectPointMode = mapMoveSelectPointMode;
	}

	/**
	 * Shows the given POI as it is, with no geocode, direction or distance added.
	 */
	public void setPoiObject(Poi poi) {
		currentPoi = poi;
		showAnnotationPanel();
		sendAnnotationPanelUpdateEvent();
	}

	// 按POI点击的流程重新显示该POI
	public void recoveryShowPoiObject(Poi poi) {
		// Only the name, point and entry point are carried over. The type id stays unset, and
		// every other field is rebuilt as for a tap.
		POIEventInfo eventInfo = new POIEventInfo();
		eventInfo.setName(poi.getName());
		eventInfo.setPoint(poi.getPoint());
		eventInfo.setNaviPoint(poi.getNaviPoint());
		onPoiClicked(eventInfo);
	}

	/**
	 * Converts the item to get the direction and distance fields, pans to it, then shows the
	 * item's own marker.
	 */
	public void setPoiItem(PoiItem poiItem) {
		currentPoiItem = poiItem;
		currentPoi = Poi.poiItem2Poi(currentPoiItem);
		MapPosition.InstanceHolder.instance.startAnimation(new PoiPointAnimationListener(this, currentPoi.getPoint()));
		Point myPoint = locationManager.getMyPosition().getPoint();
		currentPoi.setDirection(GISUtils.calculateDirection(myPoint, currentPoi.getPoint()));
		currentPoi.setDistance(GISUtils.formatDistance(
				GISUtils.calculateDistance(myPoint, currentPoi.getPoint()), GISUtils.DistanceUnit.EN));
		showAnnotationPanelWithPoiItem();
		sendAnnotationPanelUpdateEvent();
	}

	public void setEnroutePoi(Poi poiObject, PoiItem poiItem) {
		currentPoi = poiObject;
		currentPoiItem = poiItem;
		showEnrouteAnnotationPanel();
		sendAnnotationPanelUpdateEvent();
	}

	/**
	 * Works like the cursor listener but does not go through inverseGeocode. lastPoint is not
	 * changed and the marker is not redrawn, and CursorGeocodeListener applies the reply without
	 * any freshness check.
	 */
	public void getCursorPointPoiObject() {
		if (getOperation()) {
			Point point = MapCameraManager.getInstance().getWorldCenter().toPoint();
			// 在底图显示标注
			currentPoi = new Poi();
			currentPoi.setName(GlobalUtil.getResources().getString(R.string.fdnavi_fd_choose_point_map));
			currentPoi.getPOITags().clear();
			currentPoi.setCategory(0);
			currentPoi.setPoint(point);
			poiPanelState = AnnotationPanelEvent.SHOW;
			annotationShowing = true;
			sendAnnotationPanelEvent();
			inverseGeocoder.inverseGeocode(point, new CursorGeocodeListener(
					this, point));
		}
	}

	/**
	 * Reloads every favourite of category 1 into the favourite overlay, but only while that layer
	 * is enabled.
	 */
	private void refreshFavIconState() {
		if (LayerPreference.isFavoriteLayerEnabled()) {
			FavoriteOverlayManager favoriteOverlayManager = FavoriteOverlayManager
					.getInstance();
			favoriteOverlayManager.clear();
			// 收藏点
			Vector<Poi> favorite = FavoriteProviderUtil.queryDatasByCategory(
					GlobalUtil.getContext(), 1);
			ArrayList<Poi> list = new ArrayList<Poi>(favorite);
			favoriteOverlayManager.addFavorites(list);
		}

	}

	/**
	 * Queries the entries stored under 2 and 1, tags them COMPANY and HOME, and adds only those
	 * that exist and are available.
	 */
	private void refreshHomeCompanyIconState() {
		if (LayerPreference.isFavoriteLayerEnabled()) {
			HomeCompanyOverlayManager overlayManager = FavoriteOverlayManager
					.getHomeCompanyOverlayManager();
			overlayManager.clear();
			Poi c = FavoriteProviderUtil.queryOftenAddressByTrench(
					GlobalUtil.getContext(), 2,
					true);

			Poi h = FavoriteProviderUtil.queryOftenAddressByTrench(
					GlobalUtil.getContext(), 1,
					true);

			if (h != null && h.isAvailable()) {
				h.getPOITags().add(POIType.HOME);
				overlayManager.addPoi(h);
			}

			if (c != null && c.isAvailable()) {
				c.getPOITags().add(POIType.COMPANY);
				overlayManager.addPoi(c);
			}
		}
	}

	public ArrayList<SAllRestrictinfo> getRestrictions() {
		return restrictions;
	}

	/**
	 * The two states are independent. A POI show sets restrictPanelState to DISMISS, and each
	 * restriction show sets restrictPanelState to SHOW.
	 */
	private AnnotationPanelEvent poiPanelState = AnnotationPanelEvent.DISMISS; //默认隐藏
	private AnnotationPanelEvent restrictPanelState = AnnotationPanelEvent.DISMISS; //默认隐藏
	/**
	 * Point of the newest reverse geocode started by inverseGeocode; AnnotationGeocodeListener
	 * compares each reply against it.
	 */
	Point lastPoint;
	/**
	 * 是否可以点击POI触发气泡
	 */
	private boolean poiClickEnabled = true;
	/**
	 * 是否可以点击小红旗
	 */
	private boolean favClickEnabled = true;
	/**
	 * 响应操作，为true，则响应各种点击和长按的事件；若为false，则不响应各种点击和长按的事件
	 */
	private boolean operation = true;
	/**
	 * 响应长按操作，为true，则响应长按的事件；若为false，则不响应长按的事件
	 */
	private boolean longPressOperation = true;
	/**
	 * 响应点击操作，为true，则响应点击的事件；若为false，则不响应点击的事件
	 */
	private boolean clickOperation = true;
	/**
	 * 在地图上长按，以其位置信息添加Poi对象
	 */
	private Poi longPressPoi = new Poi();
	/**
	 * 第一个气泡面板
	 */
	Poi currentPoi;
	
	/**
	 * 第二个气泡的数据对象
	 */
	private PoiItem currentPoiItem;
	
	/**
	 * Package-visible because the restriction animation listeners read its first entry.
	 */
	ArrayList<SAllRestrictinfo> restrictions = new ArrayList<SAllRestrictinfo>();
	
	/**
	 * A single query object serves every reverse geocode here, so a new query and
	 * cancelGeocodeQuery both act on the same object.
	 */
	private PoiQuery inverseGeocoder = new PoiQuery();
	
	private MapManager mapManager = MapManager.getInstance();
	
	/**
	 * Set by every show method and cleared only by hideAnnotationPanel, which it gates.
	 */
	private boolean annotationShowing;
	
	/**
	 * Set true only by a tap on the location overlay; most other handlers clear it.
	 */
	private boolean lockShowInfo;
	
	/**
	 * 地图移动选点模式
	 */
	private boolean mapMoveSelectPointMode = false;
	
	private CursorOverlayManager cursorManager;
	LocationManager locationManager;
	private LockModeManager mapModeManager;
	
	/**
	 * 限制区域的代理类
	 */
	private RestrictAreaHelper restrictAreaHelper;
	
	// 面板动作
	public enum AnnotationPanelEvent {
		/**
		 * 显示
		 */
		SHOW,
		/**
		 * 隐藏
		 */
		DISMISS,
		/**
		 * 数据更新
		 */
		UPDATE
	}
	
}
