/*
 * Map widget that stacks a MapOverlayManager and its zoom buttons in a RelativeLayout and forwards
 * most calls to that manager. Public methods take and return Latlon and convert to and from the
 * internal Position type on the way. Listeners are registered through EventListenerHelper, keyed
 * by MapOverlayManager.EventType; each removeAll method clears every listener of one to three
 * types at once. The zoom buttons sit at bottom-right, and their bottom padding is
 * zoomPaddingBottom plus the map's bottom padding, recomputed by refreshMap and
 * setZoomPaddingBottom. Render styles are listed in a JSON file in the store directory and applied
 * by copying the chosen file over render_config.xml.
 */
package cn.rensaza;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import cn.vellavex.MapConfig;
import cn.vellavex.android.event.EventListenerHelper;
import cn.vellavex.android.exception.VellavexException;
import cn.vellavex.android.map.CircleOverlay;
import cn.vellavex.android.map.Overlay;
import cn.vellavex.android.map.PolylineOverlay;
import cn.vellavex.android.util.MapUtil;
import cn.rensaza.config.AppConfig;
import cn.rensaza.config.DisplayMetricsHolder;
import cn.rensaza.map.MapDataManager;
import cn.rensaza.map.MapOverlayManager;
import cn.rensaza.map.Position;
import cn.rensaza.map.TKMapLayer;
import cn.rensaza.support.ItemizedOverlay;
import cn.rensaza.support.TKEventSource;
import cn.rensaza.util.DisplayUtil;
import cn.rensaza.widget.ZoomControls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TKMapView类是封装地图视图的功能类
 */
public class TKMapView extends RelativeLayout {
	/**
	 * Created in init, which both constructors call, so it is set before any public method runs;
	 * nearly every public method delegates to it.
	 */
	protected MapOverlayManager map;
	/**
	 * Taken from map in init rather than built here, so it is the control instance the manager
	 * itself holds.
	 */
	private ZoomControls zoomControls;
	/**
	 * Held in pixels and added to the map's bottom padding by updateBottomPadding.
	 */
	private int zoomPaddingBottom;// 缩放按钮距离地图底部的距离

	/**
	 * Both constructors run the same init, so views built in code and views inflated from XML get
	 * the same children.
	 */
	public TKMapView(Context context) {
		super(context);
		init(context);
	}

	public TKMapView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	/**
	 * Keeps the left, top and right padding and sets the bottom to distance plus the map's own
	 * bottom padding, so the buttons stay above any bottom inset; for example 18 px plus a map
	 * bottom padding of 100 px gives 118 px.
	 */
	private void updateBottomPadding(int distance) {
		Rect mapPadding = map.getMapPadding();
		zoomControls.setPadding(zoomControls.getPaddingLeft(),
				zoomControls.getPaddingTop(), zoomControls.getPaddingRight(),
				distance + mapPadding.bottom);
	}

	/**
	 * 验证APIKEY
	 */
	private void verifyApiKey(Context context, String key) {
		// Each call starts a new thread; the request in TKMapView$2 must stay off the UI thread,
		// where Android throws NetworkOnMainThreadException for network calls.
		new Thread(new TKMapView$2(this, context, key)).start();
	}

	/**
	 * 读入apikey
	 */
	private String readApiKey(Context context) {
		ApplicationInfo appInfo = null;
		// Stays the empty string only when the package lookup fails; when the meta-data entry is
		// absent, getString returns null, so a caller can receive either value.
		String key = "";
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA);

			key = appInfo.metaData.getString("com.amap.api.v2.apikey");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return key;
	}

	protected void init(Context context) {
		// The manager fills the whole layout; the zoom buttons are added later and sit on top of
		// it.
		map = new MapOverlayManager(context);
		map.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// The map view is attached only when AppConfig reports the flag passed here as enabled or
		// licensed; otherwise map still exists and receives every delegated call but is not shown.
		if (AppConfig.isModuleEnabled((byte) 16)
				|| AppConfig.isModuleLicensed((byte) 16)) {
			addView(map);
		}

		// zoomControls comes from map, so it exists and is added even when map itself is not a
		// child of this layout.
		zoomControls = map.getZoomControls();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Anchors the buttons to the bottom-right corner; the padding set below spaces them from
		// both edges.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		zoomControls.setLayoutParams(layoutParams);

		// Stored in pixels, matching the 6 dip padding below. Once refreshMap or
		// setZoomPaddingBottom runs, the bottom padding is recomputed from this value in
		// pixels.
		zoomPaddingBottom = DisplayUtil.dipToPx(context, 6.0F);
		zoomControls.setPadding(DisplayUtil.dipToPx(context, 6.0F),
				DisplayUtil.dipToPx(context, 6.0F), DisplayUtil.dipToPx(context, 6.0F),
				DisplayUtil.dipToPx(context, 6.0F));

		// Added after map, and ViewGroup draws children in the order they were added, so the
		// buttons draw over the map.
		addView(zoomControls);

		readApiKey(context);

	}

	protected void setZoomInOnClickListener(View.OnClickListener listener) {
		// The null check turns the call into a no-op if zoomControls was never assigned.
		if (zoomControls != null) {
			zoomControls.setOnZoomInClickListener(listener);
		}
	}

	protected void setZoomOutOnClickListener(View.OnClickListener listener) {
		if (zoomControls != null) {
			zoomControls.setOnZoomOutClickListener(listener);
		}
	}

	/**
	 * A VellavexException is printed and swallowed, so a failed registration leaves no listener and
	 * gives the caller no signal. Every add...Listener method below works the same way.
	 */
	public void addOnClickPOIListener(OnClickPOIListener onClickPOIListener) {
		try {
			EventListenerHelper.addEventListener(map, MapOverlayManager.EventType.CLICK_POI, onClickPOIListener);
		} catch (VellavexException e) {
			e.printStackTrace();
		}
	}

	/**
	 * add OnClickWKTMapLayerListener.
	 * 
	 * @param onClickWKTMapLayerListener
	 *            OnClickWKTMapLayerListener
	 */
	public void addOnClickWKTMapLayerListener(
			OnClickWKTMapLayerListener onClickWKTMapLayerListener) {
		try {
			EventListenerHelper.addEventListener(map, MapOverlayManager.EventType.CLICK_WKT_MAP_LAYER,
					onClickWKTMapLayerListener);
		} catch (VellavexException e) {
			e.printStackTrace();
		}
	}

	public void addOnDoubleClickListener(OnDoubleClick listener) {
		try {
			EventListenerHelper.addEventListener(map, MapOverlayManager.EventType.DOUBLE_CLICK, listener);
		} catch (VellavexException e) {
			e.printStackTrace();
		}
	}

	/**
	 * add onDownloadMapLister
	 * 
	 * @param listener
	 *            DownloadMapListener
	 * @see OnDownloadMapListener
	 */
	public void addOnDownloadMapListener(OnDownloadMapListener listener) {
		try {
			EventListenerHelper.addEventListener(map, MapOverlayManager.EventType.DOWNLOAD_MAP, listener);
		} catch (VellavexException e) {
			e.printStackTrace();
		}
	}

	public void addOnDrawFrameListener(OnDrawFrameListener onDrawFrameListener) {

		try {
			EventListenerHelper.addEventListener(map, MapOverlayManager.EventType.DRAW_FRAME, onDrawFrameListener);
		} catch (VellavexException e) {
			e.printStackTrace();
		}

	}

	public void addOnLongClickListener(OnLongClickListener onLongClickListener) {

		try {
			EventListenerHelper.addEventListener(map, MapOverlayManager.EventType.LONG_CLICK, onLongClickListener);
		} catch (VellavexException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The same OnMoveListener type serves both move-begin and move-end registrations;
	 * removeAllOnMoveListeners clears both types in one call.
	 */
	public void addOnMoveBeginListener(OnMoveListener onMoveListener) {

		try {
			EventListenerHelper.addEventListener(map, MapOverlayManager.EventType.MOVE_BEGIN, onMoveListener);
		} catch (VellavexException e) {
			e.printStackTrace();
		}
	}

	public void addOnMoveEndListener(OnMoveListener onMoveListener) {

		try {
			EventListenerHelper.addEventListener(map, MapOverlayManager.EventType.MOVE_END, onMoveListener);
		} catch (VellavexException e) {
			e.printStackTrace();
		}
	}

	public void addOnMultiTouchZoomListener(
			OnMultiTouchZoomListener onMultiTouchZoomListener) {
		try {
			EventListenerHelper.addEventListener(map, MapOverlayManager.EventType.MULTI_TOUCH_ZOOM,
					onMultiTouchZoomListener);
		} catch (VellavexException e) {
			e.printStackTrace();
		}
	}

	public void addOnRotateEndListener(OnRotateEndListener onRotateEndListener) {
		try {
			EventListenerHelper.addEventListener(map, MapOverlayManager.EventType.ROTATE_END, onRotateEndListener);
		} catch (VellavexException e) {
			e.printStackTrace();
		}
	}

	public void addOnRotateListener(OnRotateListener onRotateListener) {

		try {
			EventListenerHelper.addEventListener(map, MapOverlayManager.EventType.ROTATE, onRotateListener);
		} catch (VellavexException e) {
			e.printStackTrace();
		}
	}

	public void addOnSelectListener(OnSelectListener onSelectListener) {
		try {
			EventListenerHelper.addEventListener(map, MapOverlayManager.EventType.SELECT, onSelectListener);
		} catch (VellavexException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Three add methods take an OnTouchListener but register it under different types (TOUCH_DOWN,
	 * TOUCH, TOUCH_PIN), and removeAllOnTouchListeners clears all three.
	 */
	public void addOnTouchDownListener(OnTouchListener onTouchListener) {
		try {
			EventListenerHelper.addEventListener(map, MapOverlayManager.EventType.TOUCH_DOWN, onTouchListener);
		} catch (VellavexException e) {
			e.printStackTrace();
		}
	}

	public void addOnTouchListener(OnTouchListener onTouchListener) {
		try {
			EventListenerHelper.addEventListener(map, MapOverlayManager.EventType.TOUCH, onTouchListener);
		} catch (VellavexException e) {
			e.printStackTrace();
		}
	}

	public void addOnTouchPinListener(OnTouchListener onTouchListener) {
		try {
			EventListenerHelper.addEventListener(map, MapOverlayManager.EventType.TOUCH_PIN, onTouchListener);
		} catch (VellavexException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The overloads route by static type: a raw Overlay goes to addOverlay, a CustomShape to
	 * addCustomShape, and a TKShape is unwrapped according to its concrete class.
	 */
	public void addShape(Overlay overlay) {

		try {

			map.addOverlay(overlay);

		} catch (VellavexException e) {
			e.printStackTrace();
		}
	}

	public void addShape(CustomShape shape) {
		try {
			map.addCustomShape(shape);
		} catch (VellavexException e) {
			e.printStackTrace();
		}
	}

	public void addShape(TKShape tKShape) {
		// Only PolylineShape and CircleShape are handled here; any other TKShape subclass is
		// ignored without an error, and each cast assumes the wrapped overlay matches the shape
		// class.
		if (tKShape instanceof PolylineShape) {
			try {
				map.addPolyline(
						(PolylineOverlay) tKShape.getOverlay());
			} catch (VellavexException e) {
				e.printStackTrace();
			}

		} else if (tKShape instanceof CircleShape) {
			try {
				map.addCircle((CircleOverlay) tKShape.getOverlay());
			} catch (VellavexException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The snapshot calls (requestSnap, cancelSnap, stopSnap, getSnapBitmap, isCancelledSnap) all
	 * forward to map, which holds the snapshot state between them.
	 */
	public void cancelSnap() {
		map.cancelSnap();
	}

	/**
	 * move center to a position.
	 * 
	 * @param position
	 *            move center to position.
	 */
	public void centerOnPosition(Latlon position) {
		// A null position returns early and leaves the map where it is.
		if (position == null) {
			return;
		}
		map.centerOnPosition(position.toPosition());
	}

	/**
	 * center on a position and set zoom level.
	 * 
	 * @param position
	 *            center to this position.
	 * @param zoom
	 *            set a zoom.
	 */
	public void centerOnPosition(Latlon position, float zoom) {
		// Needs a non-null position, because toPosition is called on it with no check.
		map.centerOnPositionAtZoom(position.toPosition(), zoom);
	}

	public void clearMap() {
		map.clearMap();
	}

	/**
	 * 清除图层缓存
	 */
	public void clearMapLayerCache(String layerName) {
		map.clearMapLayerCache(layerName);
	}

	public void deleteShapeByName(String shapeName) {
		map.deleteShapeByName(shapeName);
	}

	/**
	 * 下载城市地图
	 * 
	 * @param context
	 * @param cityName
	 *            城市名称
	 */
	public void downloadCityMap(Context context, String cityName,
			MapDatDownload.DownloadCallback downloadCallback) {
		List<Integer> cycList = new ArrayList<Integer>();
		cycList = MapDataManager.getCityIds(cityName);
		// One city name can map to several ids; each id starts its own download that shares the
		// same callback, and an empty list starts none.
		for (int cityId : cycList) {
			MapDatDownload.download(context, 0,
					cityId, downloadCallback);
		}
	}

	/**
	 * refresh map.
	 */
	public void forceRefreshMap() {

		map.forceRefresh();
	}

	public int getCenterCityId() { // 获取当前中心点所属城市
		return map.getCenterCityId();
	}

	/**
	 * get center position .
	 * 
	 * @return come back center position.
	 */
	public Latlon getCenterPosition() {

		Position poistion = map.getCenterPosition();
		return new Latlon(poistion.lat, poistion.lon);
	}

	/**
	 * 获取城市中心位置的经纬度
	 * 
	 * @param cityId
	 * @return
	 */
	public Latlon getCityCenterPosition(int cityId) {
		// Returns null when the city id is unknown or its info has no position, so callers must
		// check the result before using it.
		CityInfo cityInfo = MapDataManager.getCityInfo(cityId);
		if (cityInfo == null) {
			return null;
		}
		Position position = cityInfo.getPosition();
		if (position == null) {
			return null;
		}
		return new Latlon(position.lat, position.lon);
	}

	/**
	 * get customShape by shape name.
	 * 
	 * @param shapeName
	 *            shape name of customShape.
	 * @return customShape.
	 */
	public CustomShape getCustomShapeByName(String shapeName) {

		// Custom shapes, polylines and circles are all found through one name lookup on map; a
		// name bound to a polyline or circle gives null here, while getShapeByName gives null for
		// a custom shape.
		Overlay overlay = map.getShapeByName(shapeName);
		if (overlay == null) {
			return null;
		} else {
			if (overlay instanceof CustomShape) {
				return (CustomShape) overlay;
			} else {
				return null;
			}
		}
	}

	/**
	 * get fitting zoom level by pointPositions and centerPoint.
	 * 
	 * @param pointPositionList
	 * @param centerPos
	 * @return fitting zoom level.
	 */
	public int getFittingZoomLevel(ArrayList<Latlon> pointPositionList,
			Latlon centerPos) {
		try {
			// Width and height come from the global display metrics, not from this view's measured
			// size, and mapPadding is passed on as the inset.
			int width = DisplayMetricsHolder.displayMetrics.widthPixels;
			int height = DisplayMetricsHolder.displayMetrics.heightPixels;
			Rect mapPadding = map.getMapPadding();
			final ArrayList<Position> pointPositions = new ArrayList<Position>();
			for (int i = 0; i < pointPositionList.size(); ++i) {
				Latlon pointPosition =  pointPositionList.get(i);
				pointPositions.add(pointPosition.toPosition());
			}
			Position centerPoint = centerPos.toPosition();
			return MapUtil.getFittingZoomLevel(width, height, mapPadding,
					pointPositions, centerPoint);
		} catch (VellavexException e) {
			e.printStackTrace();
		}
		// Reached only when MapUtil or the conversion throws VellavexException.
		return -1;

	}

	/**
	 * getInfoWindow.
	 * 
	 * @return InfoWindow
	 */
	public InfoWindow getInfoWindow() {

		return map.getInfoWindow();
	}

	public List getMapLayers() {
		return map.getMapLayers();
	}

	public ItemizedOverlay getOverlaysByName(String shapeName) {

		return map.getOverlaysByName(shapeName);
	}

	/**
	 * get poi name by position.
	 * 
	 * @param position
	 *            the position of poi.
	 * @return name of this position.
	 * @see Latlon
	 */
	public String getPOIName(Latlon position) {
		// Rounds the float zoom to the nearest whole level before the lookup; for example 14.5
		// becomes 15 and 14.49 becomes 14.
		int intZoom = Math.round(getZoomLevel());
		return MapDataManager.getInstance().getPOIName(position.toPosition(), intZoom);
	}

	public String getPOIName(Latlon position, int zoom) {
		return MapDataManager.getInstance().getPOIName(position.toPosition(), zoom);
	}

	public Rect getPadding() {

		return map.getMapPadding();
	}

	/**
	 * 获取渲染配置列表
	 * 
	 * @return
	 */

	public List getRenderConfigList() {
		// Expects render_list.txt to hold a JSON array of objects with name and configFilename
		// fields.
		List configList = new ArrayList<RenderConfig>();
		String storeDir = AppConfig.getStoreDir(false);
		File prop = new File(storeDir + "/render_list.txt");
		FileInputStream fis = null;
		String res = "";
		JSONArray renderConfigs = new JSONArray();
		try {
			fis = new FileInputStream(prop);
			// The buffer is sized from available(), filled by a single read and decoded with the
			// platform default charset.
			int length = fis.available();

			byte[] buffer = new byte[length];
			fis.read(buffer);

			fis.close();

			res = new String(buffer);

			renderConfigs = new JSONArray(res);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {

		} catch (JSONException e) {

		}
		// When the file is missing or unreadable, or is not a JSON array, renderConfigs is still
		// the empty array created above, so the loop runs zero times and an empty list is
		// returned.
		for (int i = 0; i < renderConfigs.length(); ++i) {
			JSONObject renderConfigObj;
			RenderConfig config = new RenderConfig();
			try {
				// Every array entry adds a config, even a faulty one: if name is missing both
				// fields stay null, and if only configFilename is missing, name is set and
				// configFilename stays null.
				renderConfigObj = renderConfigs.getJSONObject(i);
				config.name = renderConfigObj.getString("name");
				config.configFilename = renderConfigObj
						.getString("configFilename");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			configList.add(config);
		}

		return configList;
	}

	/**
	 * get shape by shape name.
	 * 
	 * @param shapeName
	 *            shape name.
	 * @return the shape.
	 * @see TKShape
	 */
	public TKShape getShapeByName(String shapeName) {

		// Each call wraps the overlay in a new PolylineShape or CircleShape, so two calls return
		// different wrappers around the same overlay; any other overlay type gives null.
		Overlay shape = map.getShapeByName(shapeName);
		if (shape == null) {
			return null;
		} else {
			if (shape instanceof PolylineOverlay) {
				return new PolylineShape(
						(PolylineOverlay) shape);
			} else if (shape instanceof CircleOverlay) {
				return new CircleShape(
						(CircleOverlay) shape);
			}

		}
		return null;
	}

	public Bitmap getSnapBitmap() {
		return map.getSnapBitmap();
	}

	/**
	 * 获取地图分块大小
	 * 
	 * @return
	 */
	public int getTileSize() {
		// Returns a global MapConfig value that is the same for every TKMapView.
		return MapConfig.tileSize;
	}

	public float getZRotation() {
		return map.getZRotation();
	}

	public float getZoomLevel() {
		return map.getZoomLevel();
	}

	/**
	 * 获取缩放按钮距离地图下方边距
	 * 
	 * @return
	 */
	public int getZoomPaddingBottom() {
		return zoomPaddingBottom;
	}

	/**
	 * 获取缩放按钮的可见性
	 * @return
	 */
	public int getZoomViewVisibility() {
		return zoomControls.getVisibility();
	}

	public boolean isCancelledSnap() {
		return map.isCancelledSnap();
	}

	/**
	 * 
	 * @param locationLatlon
	 *            Latlon
	 * @return
	 */
	public XYFloat latlonToScreenXY(Latlon locationLatlon) {
		final Position location = locationLatlon.toPosition();
		return map.positionToScreenXY(location);
	}

	public void moveView(float deltaX, float deltaY) {

		map.moveView(deltaX, deltaY);

	}

	public void panToPosition(Latlon position) {
		// Same as the three-argument form with time -1 and no callback.
		map.panToPosition(position.toPosition(), -1,
				null);
	}

	/**
	 * pan toward a position over a period of time.
	 * 
	 * @param position
	 *            the position to pan.
	 * @param time
	 *            duration of the pan.
	 */
	public void panToPosition(Latlon position, long time) {
		map.panToPosition(position.toPosition(), time, null);
	}

	/**
	 * 跳转到位置
	 * 
	 * @param position
	 * @param time
	 * @param callbacks
	 */
	public void panToPosition(Latlon position, long time,
			OnMoveListener callbacks) {
		map.panToPosition(position.toPosition(), time, callbacks);
	}

	/**
	 * Rendering stays stopped until resume calls resumeRendering on the same map.
	 */
	public void pause() {
		map.pauseRendering();

	}

	public boolean positionInScreen(Latlon gpsLon) {
		Position position = gpsLon.toPosition();
		try {
			float mapZoom = map.getZoomLevel();
			// Projects the position to Mercator pixels at the current zoom, then to screen
			// coordinates.
			XYFloat xy = map.mercPixToScreenXY(MapUtil.positionToMercPixel(
					position, mapZoom), mapZoom);
			Rect mapPadding = map.getMapPadding();
			DisplayMetrics metrics = DisplayMetricsHolder.displayMetrics;
			// Tests the point against the display rectangle shrunk by mapPadding, edges included;
			// for example, with width 1080, left 0 and right 40, x from 0 to 1040 counts as
			// inside.
			if (xy.x >= mapPadding.left
					&& xy.x <= (metrics.widthPixels - mapPadding.right)
					&& xy.y >= mapPadding.top
					&& xy.y <= (metrics.heightPixels - mapPadding.bottom)) {
				return true;
			} else {
				return false;
			}
		} catch (VellavexException e) {
			// A projection failure counts as off-screen rather than being passed to the caller.
			return false;
		}

	}

	public void refreshMap() {

		map.refreshMap();
		// Reapplies the bottom padding after the refresh so the buttons follow any change in the
		// map's bottom padding.
		updateBottomPadding(zoomPaddingBottom);
	}

	/**
	 * 取消注册AddOnClickMapLayerListener
	 */
	public void removeAllOnClickMapLayerListener() {

		// Clears only CLICK_WKT_MAP_LAYER listeners, the type that addOnClickWKTMapLayerListener
		// registers.
		map.removeAllEventListeners(MapOverlayManager.EventType.CLICK_WKT_MAP_LAYER);
	}

	public void removeAllOnClickPOIListeners() {

		map.removeAllEventListeners(MapOverlayManager.EventType.CLICK_POI);
	}

	public void removeAllOnDoubleClickListeners() {

		map.removeAllEventListeners(MapOverlayManager.EventType.DOUBLE_CLICK);
	}

	/**
	 * remove all OnDownloadMapListenerListeners.
	 */
	public void removeAllOnDownloadMapListeners() {

		map.removeAllEventListeners(MapOverlayManager.EventType.DOWNLOAD_MAP);
	}

	public void removeAllOnDrawFrameListeners() {

		map.removeAllEventListeners(MapOverlayManager.EventType.DRAW_FRAME);
	}

	/**
	 * remove all OnLongClickListeners.
	 */
	public void removeAllOnLongClickListeners() {

		map.removeAllEventListeners(MapOverlayManager.EventType.LONG_CLICK);
	}

	public void removeAllOnMoveListeners() {

		map.removeAllEventListeners(MapOverlayManager.EventType.MOVE_BEGIN);
		map.removeAllEventListeners(MapOverlayManager.EventType.MOVE_END);
	}

	public void removeAllOnMultiTouchZoomListeners() {

		map
				.removeAllEventListeners(MapOverlayManager.EventType.MULTI_TOUCH_ZOOM);
	}

	public void removeAllOnRotateEndListeners() {

		map.removeAllEventListeners(MapOverlayManager.EventType.ROTATE_END);
	}

	public void removeAllOnRotateListeners() {

		map.removeAllEventListeners(MapOverlayManager.EventType.ROTATE);
	}

	public void removeAllOnSelectListeners() {

		map.removeAllEventListeners(MapOverlayManager.EventType.SELECT);
	}

	/**
	 * 取消注册AddOnTouchListener
	 */
	public void removeAllOnTouchListeners() {

		// Clears all three touch types, matching the three add methods that take an
		// OnTouchListener.
		map.removeAllEventListeners(MapOverlayManager.EventType.TOUCH);
		map.removeAllEventListeners(MapOverlayManager.EventType.TOUCH_PIN);
		map.removeAllEventListeners(MapOverlayManager.EventType.TOUCH_DOWN);
	}

	/**
	 * request snap shot
	 * 
	 * @param d
	 *            request snap at d.
	 */
	public void requestSnap(Latlon d) {

		map.requestSnap(d.toPosition());
	}

	public void resume() {
		map.resumeRendering();
	}

	/**
	 * rotate z toward a degree about center point.
	 * 
	 * @param degree
	 *            rotate z to degree.
	 */
	public void rotateLocationZToDegree(float degree) {

		map.rotateLocationZToDegree(degree);
	}

	/**
	 * rotate x toward a degree about center point.
	 * 
	 * @param degree
	 *            rotate x to degree.
	 */
	public void rotateXToDegree(float degree) {

		map.rotateXToDegree(degree);
	}

	public void rotateZToDegree(float degree) {
		map.rotateZToDegree(degree);
	}

	/**
	 * 获取经纬度
	 * 
	 * @param xyFloat
	 * @return Latlon
	 */
	public Latlon screenXYToLatlon(XYFloat xyFloat) {
		final Position pos;
		pos = map.screenXYToPosition(xyFloat);
		return new Latlon(pos.lat, pos.lon);
	}

	/**
	 * 设置叠加图层
	 * 
	 * @param mapLayers
	 * @return
	 */
	public boolean setMayLayers(List mapLayers) {

		// Returns whatever map.setMapLayers reports; because the list is a raw type, its element
		// type is checked only inside map.
		return map.setMapLayers(mapLayers);

	}

	/**
	 * 设置地图渲染风格
	 * 
	 * @param config
	 *            渲染文件配置
	 */
	public void setRenderConfig(RenderConfig config) {
		String storeDir = AppConfig.getStoreDir(false);
		// configFilename is appended to storeDir with no separator, so it must carry its own
		// leading slash, whereas the target name supplies one. try-with-resources closes both
		// streams even when a read or write fails.
		try (FileInputStream fis = new FileInputStream(storeDir
					+ config.configFilename);
			FileOutputStream fos = new FileOutputStream(storeDir
					+ "/render_config.xml")) {
			byte[] buffer = new byte[1024];
			int length = -1;
			int count = 0;
			while ((length = fis.read(buffer)) != -1) {
				count += length;
				// Prints the running byte total after each chunk; for example, a 2500-byte file
				// prints 1024, 2048, then 2500.
				System.out.println(count);
				fos.write(buffer, 0, length);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
		// These three steps run even when the copy failed, so the map reloads whatever
		// render_config.xml holds at that moment, after MapDataManager drops its cached render
		// settings.
		MapDataManager.resetRenderConfig();
		map.applyRenderConfig();
		map.refreshMap();
	}

	public void setStopRefreshMyLocation(boolean stop) {
		map.setStopRefreshMyLocation(stop);
	}

	/**
	 * 设置缩放控件状态
	 * @param state
	 */
	public void setZoomControlsState(float state) {
		map.setZoomControlsState(state);
	}

	/**
	 * 设置放大按钮背景
	 * 
	 * @param resid
	 */
	public void setZoomInBackgroundResource(int resid) {

		zoomControls.setZoomInBackgroundResource(resid);
	}

	public void setZoomInImageResource(int resid, int disableResid) {

		zoomControls.setZoomInImageResource(resid, disableResid);
	}

	/**
	 * set map zoom level.
	 * 
	 * @param zoomLevel
	 */
	public void setZoomLevel(int zoomLevel) {
		map.setZoomLevel(zoomLevel);
	}

	/**
	 * 设置缩小按钮背景
	 * 
	 * @param resid
	 */
	public void setZoomOutBackgroundResource(int resid) {

		zoomControls.setZoomOutBackgroundResource(resid);
	}

	public void setZoomOutImageResource(int resid, int disableResid) {

		zoomControls.setZoomOutImageResource(resid, disableResid);
	}

	/**
	 * 设置缩放按钮距离地图下方边距
	 * 
	 * @param paddingBottom
	 */
	public void setZoomPaddingBottom(int paddingBottom) {
		// Stored first so that a later refreshMap reuses this value; for example, 20 px with a map
		// bottom padding of 60 px gives a button bottom padding of 80 px.
		zoomPaddingBottom = paddingBottom;
		updateBottomPadding(zoomPaddingBottom);
	}

	public void setZoomViewVisibility(int state) {
		// Takes View.VISIBLE, View.INVISIBLE or View.GONE; GONE also removes the buttons from the
		// layout.
		zoomControls.setVisibility(state);
	}

	public void showMapPoi(boolean ifShow) {

		map.showMapPoi(ifShow);
	}

	public void stopSnap() {

		map.stopSnap();
	}

	public void zoomIn() {
		map.zoomIn();

	}

	public void zoomIn(Latlon d) {
		// Zooms about the given point through zoomInAt instead of about the current center.
		map.zoomInAt(d.toPosition());

	}

	public void zoomOut() {
		map.zoomOut();

	}

	public void zoomOut(Latlon d) {
		// Zooms out about the given point through zoomOutAt instead of about the current center.
		map.zoomOutAt(d.toPosition());

	}

	/**
	 * Provides base layer tile bitmaps to TKMapView.
	 */
	public interface ITileProvider {
		/**
		 * Whether tile images returned by getTileImage() are cached in memory.
		 */
		boolean cache();

		/**
		 * 
		 * @return if cache tile image into memory, the config of cache.
		 */
		Bitmap.Config getConfig();

		/**
		 * return the tile's image you want to load into map.
		 * @param x x
		 * @param y y
		 * @param zoom zoom
		 * @return
		 */
		Bitmap getTileImage(int x, int y, int zoom);
	}

	/**
	 * Call back from map , if user click point of interest.
	 */
	public interface OnClickPOIListener extends
			MapOverlayManager.ClickPOIEventListener {
		/**
		 * @param eventSource
		 * @param Latlon
		 * @param poiName
		 * @param poiPosition
		 */
		public void onClickPOIEvent(TKEventSource eventSource, Latlon Latlon,
				String poiName, Latlon poiPosition);
	}

	/**
	 * Call back from map , if user click a WKT map layer on map.
	 */
	public interface OnClickWKTMapLayerListener extends
			MapOverlayManager.ClickWKTMapLayerEventListener {
		/**
		 * @param eventSource
		 * @param Latlon
		 * @param mapLayerName
		 */
		public void onClickWKTMapLayerEvent(TKEventSource eventSource,
				Latlon Latlon, String mapLayerName);
	}

	/**
	 * if user double click.
	 */
	public interface OnDoubleClick extends
			MapOverlayManager.DoubleClickEventListener {
		/**
		 * call back function.
		 * 
		 * @param eventSource
		 * @param Latlon
		 */
		public void onDoubleClick(TKEventSource eventSource, Latlon Latlon);
	}

	/**
	 * download map call back function.
	 */
	public interface OnDownloadMapListener extends
			MapOverlayManager.DownloadMapEventListener {
		/**
		 * call back
		 * 
		 * @param status
		 *            下载状态
		 * @param totalBytesWritters
		 *            总进度
		 */
		public void onDownloadMap(int status, int totalBytesWritters);
	}

	/**
	 * if map draw frame.
	 */
	public interface OnDrawFrameListener extends
			MapOverlayManager.DrawFrameEventListener {
		/**
		 * draw frame event.
		 */
		public void onDrawFrameEvent();
	}

	/**
	 * if user long click.
	 */
	public interface OnLongClickListener extends
			MapOverlayManager.LongClickEventListener {
		/**
		 * call back
		 * 
		 * @param eventSource
		 * @param Latlon
		 */
		public void onLongClick(TKEventSource eventSource, Latlon Latlon);
	}

	/**
	 * Shared by addOnMoveBeginListener, addOnMoveEndListener and the callback argument of the
	 * three-argument panToPosition.
	 */
	public interface OnMoveListener extends
			MapOverlayManager.MoveEventListener {
		/**
		 * 
		 * @param eventSource
		 * @param gpsLon
		 */
		public void onMove(TKEventSource eventSource, Latlon gpsLon);
	}

	public interface OnMultiTouchZoomListener extends
			MapOverlayManager.MultiTouchZoomEventListener {
		/**
		 * @param eventSource
		 * @param scale
		 */
		public void onMultiTouchZoom(TKEventSource eventSource, float scale);
	}

	public interface OnRotateEndListener extends
			MapOverlayManager.RotateEndEventListener {
		/**
		 * @param eventSource
		 * @param rotateDegree
		 */
		public void onRotateEnd(TKEventSource eventSource, float rotateDegree);
	}

	public interface OnRotateListener extends
			MapOverlayManager.RotateEventListener {

		/**
		 * 
		 * @param eventSource
		 * @param rotateDegree
		 */
		public void onRotate(TKEventSource eventSource, float rotateDegree);
	}

	public interface OnSelectListener extends
			MapOverlayManager.SelectEventListener {

		/**
		 * 
		 * @param eventSource
		 * @param gpsLon
		 * @param poiName
		 * @param poiPosition
		 * @param layer
		 * @param polylineId
		 */
		public void onSelectEvent(TKEventSource eventSource, Latlon gpsLon,
				String poiName, Latlon poiPosition, TKMapLayer layer,
				int polylineId);
	}

	/**
	 * Shared by the touch, touch-down and touch-pin registrations, so one implementation can be
	 * added to any of them.
	 */
	public interface OnTouchListener extends
			MapOverlayManager.TouchEventListener {
		/**
		 * 
		 * @param eventSource
		 * @param Latlon
		 */
		public void onTouchEvent(TKEventSource eventSource, Latlon Latlon);
	}

	/**
	 * this interface is to transform the Latlon computed by map to Latlon you
	 * want.
	 */
	public interface ILatlonTransform {
		Latlon transform(Latlon in);
	}

	/**
	 * A null input gives null; any other input is converted to a Position, passed through
	 * MapDataManager's transformPosition and returned as a new Latlon. The field is public, static
	 * and not final, so replacing it affects every caller that reads it.
	 */
	public static ILatlonTransform defaultLatlonTransform = new ILatlonTransform() {

		@Override
		public Latlon transform(final Latlon in) {
			Latlon out = null;
			if (in == null) {
				return out;
			}
			{
				final Position pos = MapDataManager.getInstance()
						.transformPosition(in.toPosition());
				out = new Latlon(pos.lat, pos.lon);
			}
			return out;
		}

	};

	/**
	 * One entry of render_list.txt: name labels the style, and setRenderConfig appends
	 * configFilename to the store directory to find the file it copies.
	 */
	public static class RenderConfig {
		public String configFilename;
		public String name;
	}

}
