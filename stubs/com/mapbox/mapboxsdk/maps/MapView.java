// Stand-in for the Mapbox Maps SDK class of this name (its native GL renderer can't load here).
// A FrameLayout that owns one MapboxMap, turns touches into map clicks and drags (through the
// real mapbox-android-gestures detectors), and draws a plain background with the style's
// GeoJSON line, fill, circle and symbol layers as simple shapes (raster tiles are not fetched).
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.mapbox.android.gestures.AndroidGesturesManager;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.StandardGestureDetector;
import com.mapbox.android.gestures.StandardScaleGestureDetector;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.MultiPoint;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handles only taps, one-finger drags and pinch zoom, with none of the SDK's rotate, tilt or
 * double-tap gestures and no fling after a drag. The background is a fixed colour picked from the
 * uri, not the style's background layer.
 */
public class MapView extends FrameLayout {
    private final MapboxMap map = new MapboxMap(this);
    private final List<OnDidFinishLoadingStyleListener> styleListeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AndroidGesturesManager gestures;
    private boolean destroyed;

    public interface OnDidFinishLoadingStyleListener {
        void onDidFinishLoadingStyle();
    }

    public MapView(@NonNull Context context) { this(context, null); }

    public MapView(@NonNull Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public MapView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        gestures = new AndroidGesturesManager(context);
        gestures.setStandardGestureListener(new StandardGestureDetector.SimpleStandardOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return map.notifyMapClick(map.getProjection().fromScreenLocation(new PointF(e.getX(), e.getY())));
            }
        });
        gestures.setMoveGestureListener(new MoveGestureDetector.SimpleOnMoveGestureListener() {
            @Override
            public boolean onMoveBegin(MoveGestureDetector detector) {
                map.notifyMove(0, detector);
                return true;
            }

            @Override
            public boolean onMove(MoveGestureDetector detector, float distanceX, float distanceY) {
                map.scrollBy(-distanceX, -distanceY);
                map.notifyMove(1, detector);
                return true;
            }

            @Override
            public void onMoveEnd(MoveGestureDetector detector, float velocityX, float velocityY) {
                map.notifyMove(2, detector);
            }
        });
        gestures.setStandardScaleGestureListener(new StandardScaleGestureDetector.SimpleStandardOnScaleGestureListener() {
            @Override
            public boolean onScale(StandardScaleGestureDetector detector) {
                // Zoom changes by log2 of the scale factor about the map centre, so a factor of 2
                // adds one level; the SDK zooms around the pinch focal point instead.
                double zoom = map.getCameraPosition().zoom + Math.log(detector.getScaleFactor()) / Math.log(2);
                map.moveCamera(m -> new CameraPosition.Builder().zoom(zoom).build());
                return true;
            }
        });
    }

    // ---- lifecycle ----

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("mapbox_camera")) {
            double[] c = savedInstanceState.getDoubleArray("mapbox_camera");
            map.moveCamera(m -> new CameraPosition(new LatLng(c[0], c[1]), c[2], c[3], c[4]));
        }
    }

    public void onStart() { map.getLocationComponent().onStart(); }

    /**
     * Empty here, where the SDK resumes its renderer; onPause and onLowMemory are empty in the
     * same way.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() { map.getLocationComponent().onStop(); }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
        map.getLocationComponent().onDestroy();
    }

    public boolean isDestroyed() { return destroyed; }

    /**
     * Stores only the camera, as five doubles under its own key, while the SDK also saves the
     * map's UI and gesture settings.
     */
    public void onSaveInstanceState(@NonNull Bundle outState) {
        CameraPosition c = map.getCameraPosition();
        outState.putDoubleArray("mapbox_camera", new double[]{c.target.getLatitude(), c.target.getLongitude(), c.zoom, c.tilt, c.bearing});
    }

    /** The map is handed over on the next main-looper pass, as the SDK does once it is ready. */
    public void getMapAsync(final @NonNull OnMapReadyCallback callback) {
        handler.post(() -> {
            if (!destroyed) callback.onMapReady(map);
        });
    }

    public void addOnDidFinishLoadingStyleListener(OnDidFinishLoadingStyleListener l) { styleListeners.add(l); }

    public void removeOnDidFinishLoadingStyleListener(OnDidFinishLoadingStyleListener l) { styleListeners.remove(l); }

    void notifyStyleLoaded() {
        for (OnDidFinishLoadingStyleListener l : styleListeners) l.onDidFinishLoadingStyle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        return true;
    }

    // ---- drawing ----

    /** Parses "#rrggbb", "rgb(...)" / "rgba(...)" or a colour name; black if unknown. */
    static int parseColor(Object value) {
        if (value == null) return Color.BLACK;
        String s = value.toString().trim();
        try {
            if (s.startsWith("rgb")) {
                String[] p = s.substring(s.indexOf('(') + 1, s.indexOf(')')).split(",");
                int a = p.length > 3 ? Math.round(Float.parseFloat(p[3].trim()) * 255) : 255;
                return Color.argb(a, Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
            }
            return Color.parseColor(s);
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }

    /**
     * A feature property of the same name wins over the layer's value; the SDK reads feature
     * properties only where the layer asks for them through a get expression.
     */
    private static Object prop(Layer layer, Feature f, String name, Object def) {
        JsonObject p = f.properties();
        if (p != null && p.has(name) && p.get(name).isJsonPrimitive()) {
            return p.get(name).getAsJsonPrimitive().isNumber() ? (Object) p.get(name).getAsFloat() : p.get(name).getAsString();
        }
        Object v = layer.getPropertyValue(name).getValue();
        return v != null ? v : def;
    }

    private Path path(List<Point> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF s = map.getProjection().toScreenLocation(new LatLng(points.get(i).latitude(), points.get(i).longitude()));
            if (i == 0) path.moveTo(s.x, s.y);
            else path.lineTo(s.x, s.y);
        }
        if (close) path.close();
        return path;
    }

    private static void collect(Geometry g, List<List<Point>> lines, List<List<List<Point>>> polygons, List<Point> points) {
        if (g instanceof Point) points.add((Point) g);
        else if (g instanceof MultiPoint) points.addAll(((MultiPoint) g).coordinates());
        else if (g instanceof LineString) lines.add(((LineString) g).coordinates());
        else if (g instanceof MultiLineString) lines.addAll(((MultiLineString) g).coordinates());
        else if (g instanceof Polygon) polygons.add(((Polygon) g).coordinates());
        else if (g instanceof MultiPolygon) polygons.addAll(((MultiPolygon) g).coordinates());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Style style = map.getStyle();
        String uri = style == null ? null : style.getUri();
        canvas.drawColor(style == null ? 0xFFE0E0E0 : uri != null && uri.contains("img") ? 0xFF3D4B3A : 0xFFF2EFE9);
        if (style == null) return;
        float density = getResources().getDisplayMetrics().density;
        for (Layer layer : style.getLayers()) {
            Source source = style.getSource(layer.getSourceId());
            if (!(source instanceof GeoJsonSource) || Property.NONE.equals(layer.getVisibility().getValue())) continue;
            for (Feature f : ((GeoJsonSource) source).getFeatures()) {
                List<List<Point>> lines = new ArrayList<>();
                List<List<List<Point>>> polygons = new ArrayList<>();
                List<Point> points = new ArrayList<>();
                collect(f.geometry(), lines, polygons, points);
                if (layer instanceof LineLayer) {
                    for (List<List<Point>> poly : polygons) lines.addAll(poly);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(parseColor(prop(layer, f, "line-color", "#000000")));
                    paint.setAlpha(Math.round(paint.getAlpha() * ((Number) prop(layer, f, "line-opacity", 1f)).floatValue()));
                    paint.setStrokeWidth(((Number) prop(layer, f, "line-width", 1f)).floatValue() * density);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    for (List<Point> line : lines) canvas.drawPath(path(line, false), paint);
                } else if (layer instanceof FillLayer) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(parseColor(prop(layer, f, "fill-color", "#000000")));
                    paint.setAlpha(Math.round(paint.getAlpha() * ((Number) prop(layer, f, "fill-opacity", 1f)).floatValue()));
                    for (List<List<Point>> poly : polygons) {
                        Path p = new Path();
                        p.setFillType(Path.FillType.EVEN_ODD);
                        for (List<Point> ring : poly) p.addPath(path(ring, true));
                        canvas.drawPath(p, paint);
                    }
                } else if (layer instanceof CircleLayer || layer instanceof SymbolLayer) {
                    boolean circle = layer instanceof CircleLayer;
                    if (!circle && Property.SYMBOL_PLACEMENT_LINE.equals(layer.getPropertyValue("symbol-placement").getValue())) continue;
                    Object image = circle ? null : prop(layer, f, "icon-image", null);
                    Bitmap bitmap = image == null ? null : style.getImage(image.toString());
                    float size = circle ? 1f : ((Number) prop(layer, f, "icon-size", 1f)).floatValue();
                    paint.setStyle(Paint.Style.FILL);
                    // A symbol whose icon image is not in the style is drawn as a red dot sized by
                    // icon-size, and text is never drawn; the SDK shows no icon for a missing
                    // image and does render text.
                    paint.setColor(parseColor(circle ? prop(layer, f, "circle-color", "#000000") : "#E53935"));
                    float r = circle ? ((Number) prop(layer, f, "circle-radius", 5f)).floatValue() * density : 8 * density * size;
                    for (Point pt : points) {
                        PointF s = map.getProjection().toScreenLocation(new LatLng(pt.latitude(), pt.longitude()));
                        if (bitmap != null) {
                            float w = bitmap.getWidth() * size / 2, h = bitmap.getHeight() * size / 2;
                            canvas.drawBitmap(bitmap, null, new android.graphics.RectF(s.x - w, s.y - h, s.x + w, s.y + h), null);
                        } else {
                            canvas.drawCircle(s.x, s.y, r, paint);
                        }
                    }
                }
            }
        }
    }
}
