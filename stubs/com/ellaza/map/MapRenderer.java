// Stand-in for the navigation engine's map renderer (native library libsdk.so, GL): keeps the
// camera (centre, zoom), projects points in 1e-5 degrees to screen pixels (Web Mercator), draws
// the engine data (roads, restriction areas, POI labels), the route overlays (restricted segments
// red, with the route's restriction and facility icons) and the other overlays as plain shapes on
// the frame's bitmap (SoftGL), and hit-tests taps: an overlay, then a route restriction icon, then
// a facility icon, then a POI label, then a restriction area, else a map click. The colours are
// the style sheet's, day or night; other display settings are kept.
package com.ellaza.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.logic.FDLogic;
import com.ellaza.libsdk.Engine;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.navi.WaterInfoWithRoute;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapRenderer {
    /** Engine events. */
    public interface Listener {
        void onNeedsDisplay();

        /** changeType: 0 by the app, 1 by a gesture. */
        void onCameraChanged(int changeType);

        /** A drag began (true) or ended (false). */
        void onGestureAnimationEvent(boolean started);

        void onPoiClicked(MapPoiDetail poi);

        void onOverlayClicked(Overlay overlay, int index);

        /** A tap that hit nothing. */
        default void onMapClicked(Point point) {
        }

        /** A long press at the point (released false), then its release (true). */
        default void onMapLongPressed(Point point, boolean released) {
        }

        /** A double tap at the point. */
        default void onMapDoubleClicked(Point point) {
        }

        /** Engine events the stand-in never sends. */
        default void onCameraAnimationEnded() {
        }

        default void onPoiSelected(String title, Point point) {
        }

        default void onPoiSelectedNds(String title, NdsPoint point) {
        }

        default void onPoiDeselected(String title, Point point) {
        }

        default void onPoiDeselectedNds(String title, NdsPoint point) {
        }

        default void onOverlaySelected(Overlay overlay, Point point) {
        }

        default void onOverlaySelectedNds(Overlay overlay, NdsPoint point) {
        }

        default void onOverlayDeselected(Overlay overlay) {
        }

        default void onFocusChanged(int x, int y) {
        }

        default void onTileLoadingFinished() {
        }

        default void onRouteExplorerLayerClicked(int layer) {
        }

        default void onAnnotationClicked(Annotation annotation, int handle) {
        }

        default void onAnnotationSelected(Annotation annotation) {
        }

        default void onAnnotationDeselected(Annotation annotation) {
        }

        default void onLayerTilesReadyForDraw(int[] layerTypes) {
        }

        default void onUserRasterDataUpdated(int id) {
        }

        default void onLayerTilesLoaded(int[] layerTypes) {
        }

        default void onTrafficEventIconClicked(int handle, TrafficEventInfo eventInfo) {
        }

        default void onOnlineDataVersionChecked(boolean ifOnlineDataUpgradable) {
        }
    }

    private static final int HIT_RADIUS_DP = 20;
    private final Engine engine = Engine.get();
    private final float density;
    private final Rect viewport = new Rect();
    private Point center = new Point();
    private float zoomLevel = 14;
    private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private int selectedAnnotation = -1;
    private boolean cameraEvents = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Display state the app sets: heading, label size, POI category, minimal map, traffic, all restrictions, roaming style. */
    private float heading;
    private int fontSize = 10, roamingStyle;
    private String poiCategory;
    private boolean minimalMode, tmcEnabled, allRegulations;
    private float viewShift;
    /** Colours of the style sheet, day [0] and night [1]: background, road, highway, road casing, text. */
    private final int[][] colors = {{0xFFF2EFE9, Color.WHITE, 0xFFFFD580, 0xFFB0A898, 0xFF404040},
            {0xFF2A2622, 0xFF6A6258, 0xFFB08A40, 0xFF17140F, 0xFFE8E0D0}};
    private static final String[] COLOR_NAMES = {"background", "road", "highway", "casing", "text"};

    public MapRenderer(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /** A renderer for an off-screen surface. */
    public MapRenderer(Object host, boolean shared) {
        this(com.ellaza.android.NaviApplication.getAppContext());
    }

    public void addListener(Listener l) {
        listeners.add(l);
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }

    public void setViewport(Rect r) {
        viewport.set(r);
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    /** The second argument (animate) is not served. */
    public void setViewport(Rect r, boolean animated) {
        setViewport(r);
    }

    public Rect getViewport() {
        return new Rect(viewport);
    }

    /** Takes the other renderer's camera. */
    public void copyMapState(MapRenderer other) {
        center = new Point(other.center);
        zoomLevel = other.zoomLevel;
    }

    /** Whether camera changes are told to the listeners. */
    public void enableCameraEvents(boolean enabled, boolean animationEvents) {
        cameraEvents = enabled;
    }

    /** Annotations are drawn by the engine from its data: nothing to move. */
    public void moveAnnotations(MapRenderer from) {
    }

    public void moveOverlays(MapRenderer from) {
        for (Overlay o : from.overlays) {
            from.overlays.remove(o);
            overlays.add(o);
        }
    }

    /** A different DPI for off-screen frames and style sheets are not served. */
    public void setDpiFactor(float factor) {
    }

    /**
     * Draws in the colours of the style sheet, an asset: {"day": {"background": "#rrggbb", "road",
     * "highway", "casing", "text"}, "night": {...}}.
     */
    public void loadStyleSheet(String path) {
        try (InputStream in = NaviApplication.getAppContext().getAssets().open(path)) {
            JSONObject sheet = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            String[] modes = {"day", "night"};
            for (int m = 0; m < 2; m++) {
                JSONObject o = sheet.getJSONObject(modes[m]);
                for (int i = 0; i < COLOR_NAMES.length; i++) {
                    colors[m][i] = Color.parseColor(o.getString(COLOR_NAMES[i]));
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException(path, e);
        }
        needsDisplay();
    }

    /** The colour of the current skin: 0 background, 1 road, 2 highway, 3 road casing, 4 text. */
    public int getColor(int index) {
        return colors[engine.night ? 1 : 0][index];
    }

    /** Gestures other than drags (3 rotate) are not served. */
    public void enableOptionalGesture(int gesture, boolean enabled) {
    }

    public Point getWorldCenter() {
        return new Point(center);
    }

    public void setWorldCenter(Point p) {
        center = new Point(p);
        cameraChanged(0);
    }

    private void cameraChanged(int type) {
        if (!cameraEvents) {
            return;
        }
        for (Listener l : listeners) {
            l.onCameraChanged(type);
            l.onNeedsDisplay();
        }
    }

    /** A route overlay makes its route the engine's route on the map. */
    public void addOverlay(Overlay o) {
        overlays.add(o);
        if (o instanceof RouteOverlay) {
            engine.route = ((RouteOverlay) o).route;
        }
        needsDisplay();
    }

    public void removeOverlay(Overlay o) {
        overlays.remove(o);
        if (o instanceof RouteOverlay && engine.route == ((RouteOverlay) o).route) {
            engine.route = null;
            engine.routeRestrictions.clear();
        }
        needsDisplay();
    }

    public void needsDisplay() {
        for (Listener l : listeners) {
            l.onNeedsDisplay();
        }
    }

    /** The vehicle purpose, kept (restriction answers read the vehicle pushed by nativeSetVehicleInfo). */
    public void setCarType(int type) {
        engine.carType = type;
        needsDisplay();
    }

    /** Night colours. */
    public void setNightMode(boolean night) {
        engine.night = night;
        needsDisplay();
    }

    public boolean isNightMode() {
        return engine.night;
    }

    /** Zoom levels 3 (country) to 18 (street); each level doubles the scale. */
    public void setZoomLevel(float level) {
        zoomLevel = Math.max(3, Math.min(18, level));
        cameraChanged(0);
    }

    /** The car's heading in degrees. */
    public void setHeading(float heading) {
        this.heading = heading;
        needsDisplay();
    }

    public float getHeading() {
        return heading;
    }

    /** Label size in points (10 standard). */
    public void setFontSize(int size) {
        fontSize = size;
        needsDisplay();
    }

    public int getFontSize() {
        return fontSize;
    }

    /** The POI category the map shows (its name), or null. */
    public void setPoiCategory(String category) {
        poiCategory = category;
        needsDisplay();
    }

    public String getPoiCategory() {
        return poiCategory;
    }

    /** The minimal map: roads only, no POI labels. */
    public void setMinimalMode(boolean minimal) {
        minimalMode = minimal;
        needsDisplay();
    }

    /** Where the centre sits on the screen, as a share of the height below the middle. */
    public void setViewShift(float shift) {
        viewShift = shift;
        needsDisplay();
    }

    public float getViewShift() {
        return viewShift;
    }

    public void enableTmc(boolean enable) {
        tmcEnabled = enable;
        needsDisplay();
    }

    public boolean isTmcEnabled() {
        return tmcEnabled;
    }

    /** All restriction areas, or only those the vehicle meets. */
    public void showAllRegulations(boolean all) {
        allRegulations = all;
        needsDisplay();
    }

    public boolean isAllRegulationsShown() {
        return allRegulations;
    }

    /** The map style while roaming: 0 2D, 1 3D, 2 satellite. */
    public void setRoamingStyle(int style) {
        roamingStyle = style;
        needsDisplay();
    }

    public int getRoamingStyle() {
        return roamingStyle;
    }

    public void selectAnnotation(int index) {
        selectedAnnotation = index;
        needsDisplay();
    }

    public void clearSelectedAnnotation() {
        selectedAnnotation = -1;
        needsDisplay();
    }

    private double worldSize() {
        return 256 * density * Math.pow(2, zoomLevel);
    }

    private static double mercX(double lon) {
        return (lon + 180) / 360;
    }

    private static double mercY(double lat) {
        double r = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
    }

    public PointF worldToScreen(Point p) {
        double s = worldSize();
        return new PointF((float) ((mercX(p.x / 1e5) - mercX(center.x / 1e5)) * s + viewport.centerX()),
                (float) ((mercY(p.y / 1e5) - mercY(center.y / 1e5)) * s + viewport.centerY()));
    }

    public Point screenToWorld(PointF sp) {
        double s = worldSize();
        double mx = mercX(center.x / 1e5) + (sp.x - viewport.centerX()) / s;
        double my = mercY(center.y / 1e5) + (sp.y - viewport.centerY()) / s;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new Point((int) Math.round((mx * 360 - 180) * 1e5), (int) Math.round(lat * 1e5));
    }

    /** Draws one frame on the current frame's bitmap. */
    public void draw() {
        Canvas c = SoftGL.canvas();
        if (c == null) {
            return;
        }
        c.drawColor(getColor(0));
        for (int i = 0; i < engine.areas.size(); i++) {
            Path path = path(engine.areas.get(i).ring, true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i == engine.selectedArea ? 0x88E53935 : 0x44E53935);
            c.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
            c.drawPath(path, paint);
        }
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (int pass = 0; pass < 2; pass++) {
            for (Engine.Road r : engine.roads) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth((r.kind == 1 ? 9 : 6) * density + (pass == 0 ? 2 * density : 0));
                paint.setColor(getColor(pass == 0 ? 3 : r.kind == 1 ? 2 : 1));
                c.drawPath(path(r.line, false), paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(fontSize * 1.2f * density);
        for (Engine.Road r : engine.roads) {
            PointF a = worldToScreen(r.line[0]), b = worldToScreen(r.line[r.line.length - 1]);
            paint.setColor(getColor(4));
            c.drawText(r.name, (a.x + b.x) / 2 + 6 * density, (a.y + b.y) / 2 - 6 * density, paint);
        }
        for (Engine.Poi p : minimalMode ? new ArrayList<Engine.Poi>() : engine.pois) {
            PointF s = worldToScreen(p.position);
            paint.setColor(p.specific ? Color.rgb(0x8E, 0x24, 0xAA) : Color.rgb(0x1E, 0x88, 0xE5));
            c.drawCircle(s.x, s.y, 5 * density, paint);
            paint.setColor(getColor(4));
            c.drawText(p.name, s.x + 8 * density, s.y + 4 * density, paint);
        }
        for (Overlay o : overlays) {
            if (o instanceof RouteOverlay) {
                drawRoute(c, (RouteOverlay) o);
            }
        }
        for (Overlay o : overlays) {
            if (o instanceof CircleOverlay) {
                CircleOverlay circle = (CircleOverlay) o;
                PointF s = worldToScreen(circle.center);
                // Metres to pixels at the circle's latitude: the world is 40,075,016 m round at the equator.
                float r = (float) (circle.radius * worldSize() / (40075016 * Math.cos(Math.toRadians(circle.center.y / 1e5))));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(circle.fillColor);
                c.drawCircle(s.x, s.y, r, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(density);
                paint.setColor(circle.borderColor);
                c.drawCircle(s.x, s.y, r, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            if (o instanceof IconOverlay && ((IconOverlay) o).icon != null) {
                IconOverlay icon = (IconOverlay) o;
                PointF s = worldToScreen(icon.getPosition());
                c.drawBitmap(icon.icon, s.x + icon.offsetX - icon.icon.getWidth() / 2f,
                        s.y + icon.offsetY - icon.icon.getHeight() / 2f, null);
            }
        }
    }

    /** The route in blue, its restricted segments in red, the restriction icons it has and its facilities. */
    private void drawRoute(Canvas c, RouteOverlay route) {
        Point[] shape = route.route.getShapePoints();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5 * density);
        for (int i = 0; i + 1 < shape.length; i++) {
            paint.setColor(route.isRestricted(i) ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x1E, 0x88, 0xE5));
            PointF a = worldToScreen(shape[i]), b = worldToScreen(shape[i + 1]);
            c.drawLine(a.x, a.y, b.x, b.y, paint);
        }
        if (engine.route != route.route) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < engine.routeRestrictions.size(); i++) {
            if (restrictionIconShown(i)) {
                PointF s = worldToScreen(engine.routeRestrictions.get(i).entry);
                float r = (i == selectedAnnotation ? 10 : 8) * density;
                paint.setColor(Color.rgb(0xC6, 0x28, 0x28));
                c.drawRect(s.x - r, s.y - r, s.x + r, s.y + r, paint);
            }
        }
        paint.setColor(Color.rgb(0x00, 0x89, 0x7B));
        for (Engine.Facility f : WaterInfoWithRoute.alongRoute()) {
            PointF s = worldToScreen(f.position);
            c.drawCircle(s.x, s.y, 8 * density, paint);
        }
    }

    private boolean restrictionIconShown(int i) {
        return (engine.areas.get(engine.routeRestrictions.get(i).area).limitType() & engine.routeLimitDrawType) != 0;
    }

    private Path path(Point[] points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.length; i++) {
            PointF s = worldToScreen(points[i]);
            if (i == 0) {
                path.moveTo(s.x, s.y);
            } else {
                path.lineTo(s.x, s.y);
            }
        }
        if (close) {
            path.close();
        }
        return path;
    }

    /** A tap at screen pixels. */
    public void tap(float x, float y) {
        float r = HIT_RADIUS_DP * density;
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay o = overlays.get(i);
            if (o instanceof IconOverlay && ((IconOverlay) o).icon != null) {
                IconOverlay icon = (IconOverlay) o;
                PointF s = worldToScreen(icon.getPosition());
                if (Math.abs(s.x + icon.offsetX - x) <= Math.max(r, icon.icon.getWidth() / 2f)
                        && Math.abs(s.y + icon.offsetY - y) <= Math.max(r, icon.icon.getHeight() / 2f)) {
                    for (Listener l : listeners) {
                        l.onOverlayClicked(o, i);
                    }
                    return;
                }
            }
        }
        for (int i = 0; engine.route != null && i < engine.routeRestrictions.size(); i++) {
            PointF s = worldToScreen(engine.routeRestrictions.get(i).entry);
            if (restrictionIconShown(i) && Math.hypot(s.x - x, s.y - y) <= r && engine.logic != null) {
                FDLogic.onMapAnnotationClickCallback(i, 0);
                return;
            }
        }
        // A facility's index among those of its kind along the route, by kind.
        int[] ofKind = new int[32];
        for (Engine.Facility f : WaterInfoWithRoute.alongRoute()) {
            PointF s = worldToScreen(f.position);
            if (Math.hypot(s.x - x, s.y - y) <= r && engine.logic != null) {
                FDLogic.onMapAnnotationClickCallback(ofKind[f.kind], 1 << f.kind);
                return;
            }
            ofKind[f.kind]++;
        }
        for (Engine.Poi p : engine.pois) {
            PointF s = worldToScreen(p.position);
            if (Math.hypot(s.x - x, s.y - y) <= r) {
                if (p.specific) {
                    if (engine.logic != null) {
                        engine.logic.onSpecificPoiClickCallBack(poiItem(p));
                    }
                } else {
                    MapPoiDetail d = new MapPoiDetail();
                    d.name = p.name;
                    d.position = new Point(p.position);
                    d.entryPoint = new Point(p.entry);
                    d.typeId = p.type;
                    for (Listener l : listeners) {
                        l.onPoiClicked(d);
                    }
                }
                return;
            }
        }
        Point world = screenToWorld(new PointF(x, y));
        int area = engine.areaAt(world);
        if (area >= 0 && engine.logic != null) {
            engine.selectedArea = area;
            needsDisplay();
            engine.logic.onTapCallback();
            return;
        }
        for (Listener l : listeners) {
            l.onMapClicked(world);
        }
    }

    public static PoiItem poiItem(Engine.Poi p) {
        PoiItem item = new PoiItem();
        item.name = p.name;
        item.address = p.address;
        item.position = new Point(p.position);
        item.entryPoint = new Point(p.entry);
        item.typeId = p.type;
        return item;
    }

    /** A double tap at screen pixels. */
    public void doubleTap(float x, float y) {
        Point world = screenToWorld(new PointF(x, y));
        for (Listener l : listeners) {
            l.onMapDoubleClicked(world);
        }
    }

    /** A long press at screen pixels, then its release. */
    public void longPress(float x, float y, boolean released) {
        Point world = screenToWorld(new PointF(x, y));
        for (Listener l : listeners) {
            l.onMapLongPressed(world, released);
        }
    }

    /** A drag by screen pixels. */
    public void scrollBy(float dx, float dy) {
        PointF c = new PointF(viewport.centerX() + dx, viewport.centerY() + dy);
        center = screenToWorld(c);
        cameraChanged(1);
    }

    public void gesture(boolean started) {
        for (Listener l : listeners) {
            l.onGestureAnimationEvent(started);
        }
    }
}
