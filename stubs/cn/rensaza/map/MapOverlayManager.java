// Stand-in for the TK map engine's GL map view, which is not in the tree. It keeps the map state
// (centre, zoom, rotation, padding, layers, overlays, shapes, listeners), projects with
// Web-Mercator, fires the events the SDK registers, and draws a plain background with the
// overlays as simple shapes (no tiles, no labels).
package cn.rensaza.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.rensaza.CustomShape;
import cn.rensaza.Icon;
import cn.rensaza.InfoWindow;
import cn.rensaza.Latlon;
import cn.rensaza.TKMapView;
import cn.rensaza.TigerMapSDK;
import cn.rensaza.XYDouble;
import cn.rensaza.XYFloat;
import cn.rensaza.config.DisplayMetricsHolder;
import cn.rensaza.support.ItemizedOverlay;
import cn.rensaza.support.OverlayItem;
import cn.rensaza.support.TKEventSource;
import cn.rensaza.widget.ZoomControls;
import cn.vellavex.android.event.EventListener;
import cn.vellavex.android.exception.VellavexException;
import cn.vellavex.android.map.CircleOverlay;
import cn.vellavex.android.map.Overlay;
import cn.vellavex.android.map.PolylineOverlay;
import cn.vellavex.android.util.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the camera as center, zoom and rotationZ. The projection methods and moveView convert
 * through MapUtil's Mercator pixels at that zoom, rotating about the view centre, whose size falls
 * back to the display metrics before layout. Touches go through a GestureDetector that fires the
 * listeners kept per event id. tap hit-tests item icons in the overlays' map order, focuses the
 * first hit and returns; only when nothing is hit does it report a POI click and then TOUCH.
 * Setters that change the camera, layers or shapes end in refreshMap, which updates the zoom
 * controls and invalidates. onDraw paints shapes, then items with the move item last, then fires
 * DRAW_FRAME. requestSnap draws synchronously at another centre and then restores the old one.
 */
public class MapOverlayManager extends View implements TKEventSource {
	public static class EventType {
		public static final int CLICK_POI = 1, CLICK_WKT_MAP_LAYER = 2, DOUBLE_CLICK = 3, DOWNLOAD_MAP = 4,
				DRAW_FRAME = 5, LONG_CLICK = 6, MOVE_BEGIN = 7, MOVE_END = 8, MULTI_TOUCH_ZOOM = 9,
				ROTATE_END = 10, ROTATE = 11, SELECT = 12, TOUCH = 13, TOUCH_DOWN = 14, TOUCH_PIN = 15;
	}

	public interface ClickPOIEventListener extends EventListener {}
	public interface ClickWKTMapLayerEventListener extends EventListener {}
	public interface DoubleClickEventListener extends EventListener {}
	public interface DownloadMapEventListener extends EventListener {}
	public interface DrawFrameEventListener extends EventListener {}
	public interface LongClickEventListener extends EventListener {}
	public interface MoveEventListener extends EventListener {}
	public interface MultiTouchZoomEventListener extends EventListener {}
	public interface RotateEndEventListener extends EventListener {}
	public interface RotateEventListener extends EventListener {}
	public interface SelectEventListener extends EventListener {}
	public interface TouchEventListener extends EventListener {}

	private Position center = new Position(30.2741, 120.1551);
	private float zoom = 12, rotationZ, rotationX;
	private final Rect padding = new Rect();
	private List layers = new ArrayList();
	private final LinkedHashMap<String, ItemizedOverlay> overlays = new LinkedHashMap<String, ItemizedOverlay>();
	private final LinkedHashMap<String, Overlay> shapes = new LinkedHashMap<String, Overlay>();
	private final Map<Integer, List<EventListener>> listeners = new HashMap<Integer, List<EventListener>>();
	private final ZoomControls zoomControls;
	private final InfoWindow infoWindow = new InfoWindow();
	private OverlayItem moveItem;
	private boolean rendering = true, showPoi = true, stopRefreshMyLocation, snapCancelled, moving;
	private Position snapPosition;
	private Bitmap snap;
	private final GestureDetector gestures;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapOverlayManager(Context context) {
		super(context);
		layers.add(new TKMapLayer("vector", "tkmap", "vector", 0));
		zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			public void onClick(View v) { zoomIn(); }
		});
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			public void onClick(View v) { zoomOut(); }
		});
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			public boolean onDown(MotionEvent e) { fire(EventType.TOUCH_DOWN, at(e)); return true; }
			public boolean onSingleTapConfirmed(MotionEvent e) { tap(e); return true; }
			public boolean onDoubleTap(MotionEvent e) { fire(EventType.DOUBLE_CLICK, at(e)); return true; }
			public void onLongPress(MotionEvent e) { fire(EventType.LONG_CLICK, at(e)); }
			public boolean onScroll(MotionEvent a, MotionEvent b, float dx, float dy) {
				if (!moving) { moving = true; fire(EventType.MOVE_BEGIN, toLatlon(center)); }
				moveView(-dx, -dy);
				return true;
			}
		});
	}

	// ---- events
	public boolean isSupportedEventListener(int eventId, EventListener l) { return eventId >= 1 && eventId <= 15 && l != null; }

	public void addEventListener(int eventId, EventListener l) throws VellavexException {
		if (!isSupportedEventListener(eventId, l)) throw new VellavexException("unsupported listener " + eventId);
		if (!listeners.containsKey(eventId)) listeners.put(eventId, new ArrayList<EventListener>());
		listeners.get(eventId).add(l);
	}

	public void removeEventListener(int eventId, EventListener l) {
		if (listeners.containsKey(eventId)) listeners.get(eventId).remove(l);
	}

	public void removeAllEventListeners(int eventId) { listeners.remove(eventId); }

	private List<EventListener> of(int type) {
		return listeners.containsKey(type) ? new ArrayList<EventListener>(listeners.get(type)) : new ArrayList<EventListener>();
	}

	/** Calls the TKMapView listeners registered for an event. */
	public void fire(int type, Latlon p) {
		for (EventListener l : of(type)) {
			if (l instanceof TKMapView.OnTouchListener) ((TKMapView.OnTouchListener) l).onTouchEvent(this, p);
			else if (l instanceof TKMapView.OnLongClickListener) ((TKMapView.OnLongClickListener) l).onLongClick(this, p);
			else if (l instanceof TKMapView.OnDoubleClick) ((TKMapView.OnDoubleClick) l).onDoubleClick(this, p);
			else if (l instanceof TKMapView.OnMoveListener) ((TKMapView.OnMoveListener) l).onMove(this, p);
			else if (l instanceof TKMapView.OnDrawFrameListener) ((TKMapView.OnDrawFrameListener) l).onDrawFrameEvent();
		}
	}

	private void fireFloat(int type, float value) {
		for (EventListener l : of(type)) {
			if (l instanceof TKMapView.OnRotateListener) ((TKMapView.OnRotateListener) l).onRotate(this, value);
			else if (l instanceof TKMapView.OnRotateEndListener) ((TKMapView.OnRotateEndListener) l).onRotateEnd(this, value);
			else if (l instanceof TKMapView.OnMultiTouchZoomListener) ((TKMapView.OnMultiTouchZoomListener) l).onMultiTouchZoom(this, value);
		}
	}

	private XYFloat xy(MotionEvent e) { return new XYFloat(e.getX(), e.getY()); }
	private Latlon at(MotionEvent e) { return toLatlon(screenXYToPosition(xy(e))); }
	private static Latlon toLatlon(Position p) { return new Latlon(p.lat, p.lon); }

	private void tap(MotionEvent e) {
		for (ItemizedOverlay o : overlays.values()) {
			for (OverlayItem item : o.getItems()) {
				Icon icon = item.getCurrentIcon();
				if (!item.isVisible() || icon == null) continue;
				XYFloat s = positionToScreenXY(item.getPosition());
				float left = s.x - icon.getOffset().x, top = s.y - icon.getOffset().y;
				if (e.getX() >= left && e.getX() <= left + icon.getSize().x && e.getY() >= top && e.getY() <= top + icon.getSize().y) {
					o.focuseOverlayItem(item);
					for (EventListener l : new ArrayList<EventListener>(item.getTouchListeners()))
						if (l instanceof cn.rensaza.BubbleItem.OnTouchListener) ((cn.rensaza.BubbleItem.OnTouchListener) l).onTouchEvent(item);
					invalidate();
					return;
				}
			}
		}
		Latlon p = at(e);
		String poi = showPoi ? MapDataManager.getInstance().getLabel(new Position(p.lat, p.lon), Math.round(zoom)) : null;
		if (poi != null) {
			for (EventListener l : of(EventType.CLICK_POI))
				((TKMapView.OnClickPOIListener) l).onClickPOIEvent(this, p, poi, p);
		}
		fire(EventType.TOUCH, p);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean handled = gestures.onTouchEvent(e);
		if (e.getActionMasked() == MotionEvent.ACTION_UP && moving) {
			moving = false;
			fire(EventType.MOVE_END, toLatlon(center));
		}
		return handled || super.onTouchEvent(e);
	}

	// ---- camera
	private int w() { return getWidth() > 0 ? getWidth() : DisplayMetricsHolder.displayMetrics.widthPixels; }
	private int h() { return getHeight() > 0 ? getHeight() : DisplayMetricsHolder.displayMetrics.heightPixels; }

	private float clamp(float z) {
		return Math.max(TigerMapSDK.getMapOption().zoomLowerBound, Math.min(TigerMapSDK.getMapOption().zoomUpperBound, z));
	}

	public void centerOnPosition(Position p) { center = p; refreshMap(); }
	public void centerOnPositionAtZoom(Position p, float z) { center = p; zoom = clamp(z); refreshMap(); }
	public Position getCenterPosition() { return center; }
	public int getCenterCityId() { return MapDataManager.getCityIdByPosition(center); }
	public float getZoomLevel() { return zoom; }
	public void setZoomLevel(int z) { zoom = clamp(z); refreshMap(); }
	public void zoomIn() { setZoomLevel(Math.round(zoom) + 1); }
	public void zoomOut() { setZoomLevel(Math.round(zoom) - 1); }
	public void zoomInAt(Position p) { center = p; zoomIn(); }
	public void zoomOutAt(Position p) { center = p; zoomOut(); }
	public float getZRotation() { return rotationZ; }
	public void rotateZToDegree(float d) { rotationZ = d; fireFloat(EventType.ROTATE, d); fireFloat(EventType.ROTATE_END, d); refreshMap(); }
	public void rotateLocationZToDegree(float d) { rotateZToDegree(d); }
	public void rotateXToDegree(float d) { rotationX = d; refreshMap(); }
	public Rect getMapPadding() { return padding; }

	public void moveView(float dx, float dy) {
		XYDouble c = MapUtil.positionToMercPixel(center, zoom);
		double r = Math.toRadians(rotationZ), mx = dx * Math.cos(r) + dy * Math.sin(r), my = -dx * Math.sin(r) + dy * Math.cos(r);
		center = MapUtil.mercPixelToPosition(new XYDouble(c.x - mx, c.y + my), zoom);
		refreshMap();
	}

	public void panByPixels(int dx, int dy) { moveView(dx, dy); }
	public void panToPosition(Position p) { panToPosition(p, -1, null); }

	public void panToPosition(Position p, long timeMs, TKMapView.OnMoveListener callback) {
		center = p;
		refreshMap();
		if (callback != null) callback.onMove(this, toLatlon(p));
	}

	// ---- projection
	public XYFloat mercPixToScreenXY(XYDouble mercPix, float z) throws VellavexException {
		if (mercPix == null) throw new VellavexException("no point");
		return project(mercPix, z);
	}

	private XYFloat project(XYDouble mercPix, float z) {
		XYDouble c = MapUtil.positionToMercPixel(center, z);
		double dx = mercPix.x - c.x, dy = -(mercPix.y - c.y), r = Math.toRadians(rotationZ);
		return new XYFloat((float) (w() / 2.0 + dx * Math.cos(r) - dy * Math.sin(r)), (float) (h() / 2.0 + dx * Math.sin(r) + dy * Math.cos(r)));
	}

	public XYFloat positionToScreenXY(Position p) { return project(MapUtil.positionToMercPixel(p, zoom), zoom); }

	public Position screenXYToPosition(XYFloat s) {
		double sx = s.x - w() / 2.0, sy = s.y - h() / 2.0, r = Math.toRadians(rotationZ);
		double dx = sx * Math.cos(r) + sy * Math.sin(r), dy = -sx * Math.sin(r) + sy * Math.cos(r);
		XYDouble c = MapUtil.positionToMercPixel(center, zoom);
		return MapUtil.mercPixelToPosition(new XYDouble(c.x + dx, c.y - dy), zoom);
	}

	// ---- layers, overlays, shapes
	public List getMapLayers() { return new ArrayList(layers); }
	public boolean setMapLayers(List l) { layers = new ArrayList(l); refreshMap(); return true; }
	public void clearMapLayerCache(String name) {}

	public void addOverlay(Overlay o) throws VellavexException {
		if (o == null || o.getName() == null) throw new VellavexException("overlay without a name");
		o.setActive(true);
		if (o instanceof ItemizedOverlay) overlays.put(o.getName(), (ItemizedOverlay) o);
		else shapes.put(o.getName(), o);
		refreshMap();
	}

	public void addCustomShape(CustomShape s) throws VellavexException { addOverlay(s); }
	public void addPolyline(PolylineOverlay p) throws VellavexException { addOverlay(p); }
	public void addCircle(CircleOverlay c) throws VellavexException { addOverlay(c); }
	public Overlay getShapeByName(String name) { return shapes.get(name); }

	public void deleteShapeByName(String name) {
		Overlay o = shapes.remove(name);
		if (o != null) o.setActive(false);
		refreshMap();
	}

	public ItemizedOverlay getOverlay(String key) { return overlays.get(key); }
	public ItemizedOverlay getOverlaysByName(String name) { return overlays.get(name); }
	public void deleteOverlay(String key) { overlays.remove(key); }

	public ItemizedOverlay getFocusedOverlay() {
		for (ItemizedOverlay o : overlays.values()) if (o.getItemByFocused() != null) return o;
		return null;
	}

	public void setMoveItem(OverlayItem item) { moveItem = item; }

	/** Draws the overlay last (on top) or first. */
	public void setOverlayTop(String key, boolean top) {
		ItemizedOverlay o = overlays.remove(key);
		if (o == null) return;
		if (top) { overlays.put(key, o); return; }
		LinkedHashMap<String, ItemizedOverlay> rest = new LinkedHashMap<String, ItemizedOverlay>(overlays);
		overlays.clear();
		overlays.put(key, o);
		overlays.putAll(rest);
	}

	public void clearMap() {
		overlays.clear();
		shapes.clear();
		moveItem = null;
		refreshMap();
	}

	public InfoWindow getInfoWindow() { return infoWindow; }
	public ZoomControls getZoomControls() { return zoomControls; }

	public void setZoomControlsState(float state) {
		zoomControls.setZoomState(zoom < TigerMapSDK.getMapOption().zoomUpperBound, zoom > TigerMapSDK.getMapOption().zoomLowerBound);
	}

	public void showMapPoi(boolean show) { showPoi = show; }
	public void setStopRefreshMyLocation(boolean stop) { stopRefreshMyLocation = stop; }
	public void applyRenderConfig() {}
	public void pauseRendering() { rendering = false; }
	public void resumeRendering() { rendering = true; invalidate(); }
	public void forceRefresh() { invalidate(); }

	public void refreshMap() {
		setZoomControlsState(zoom);
		invalidate();
	}

	// ---- snapshot
	public void requestSnap(Position p) {
		snapCancelled = false;
		snapPosition = p;
		Position old = center;
		center = p;
		snap = Bitmap.createBitmap(Math.max(1, w()), Math.max(1, h()), Bitmap.Config.ARGB_8888);
		draw(new Canvas(snap));
		center = old;
	}

	public Bitmap getSnapBitmap() { return snapCancelled ? null : snap; }
	public void stopSnap() { snapPosition = null; }
	public void cancelSnap() { snapCancelled = true; snap = null; }
	public boolean isCancelledSnap() { return snapCancelled; }

	// ---- drawing
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xf2, 0xef, 0xe9));
		if (!rendering) return;
		paint.setStyle(Paint.Style.STROKE);
		for (Overlay o : shapes.values()) {
			if (o instanceof PolylineOverlay) {
				PolylineOverlay p = (PolylineOverlay) o;
				Path path = new Path();
				for (int i = 0; i < p.getPoints().size(); i++) {
					XYFloat s = positionToScreenXY(p.getPoints().get(i));
					if (i == 0) path.moveTo(s.x, s.y); else path.lineTo(s.x, s.y);
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(p.getColor());
				paint.setStrokeWidth(p.getStrokeSize());
				canvas.drawPath(path, paint);
			} else if (o instanceof CircleOverlay) {
				CircleOverlay c = (CircleOverlay) o;
				XYFloat s = positionToScreenXY(c.getPosition());
				double mpp = 156543.03 * Math.cos(Math.toRadians(c.getPosition().lat)) / Math.pow(2, zoom);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(c.getFillColor());
				canvas.drawCircle(s.x, s.y, (float) (c.getRadius().meters() / mpp), paint);
			}
		}
		List<OverlayItem> items = new ArrayList<OverlayItem>();
		for (ItemizedOverlay o : overlays.values()) items.addAll(o.getItems());
		if (moveItem != null) items.add(moveItem);
		for (OverlayItem item : items) {
			Icon icon = item.getCurrentIcon();
			if (!item.isVisible() || icon == null || icon.getImage() == null) continue;
			XYFloat s = positionToScreenXY(item.getPosition());
			canvas.drawBitmap(icon.getImage(), s.x - icon.getOffset().x, s.y - icon.getOffset().y, null);
		}
		fire(EventType.DRAW_FRAME, null);
	}
}
