package cn.rensaza.map.mapbox;

import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.Locale;

import cn.rensaza.map.R;

/**
 * A bubble over the map view, anchored above a map position, showing a running total of metres
 * (the measuring tool adds each new segment and subtracts an undone one), e.g. "850米" or
 * "1.25公里".
 */
public class OpenInfoWindow {
    private final View view;
    private final TextView textView;
    private final MapboxMap mapboxMap;
    private LatLng position;
    private int offsetX, offsetY;
    private double totalMeters;

    public OpenInfoWindow(MapView mapView, int layoutRes, MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
        view = LayoutInflater.from(mapView.getContext()).inflate(layoutRes, mapView, false);
        textView = view.findViewById(R.id.info_window_text);
    }

    public void openInfoWindow(MapView mapView, LatLng position, int offsetX, int offsetY) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        update(position, 0);
    }

    public boolean isVisible() {
        return view.getParent() != null;
    }

    public String getText() {
        return textView.getText().toString();
    }

    /** Moves the bubble to its position on screen: centred above the point, shifted by the offsets. */
    public void update() {
        if (position == null || !isVisible()) {
            return;
        }
        if (view.getMeasuredWidth() == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
        PointF point = mapboxMap.getProjection().toScreenLocation(position);
        view.setX(point.x - view.getMeasuredWidth() / 2f + offsetX);
        view.setY(point.y - view.getMeasuredHeight() + offsetY);
    }

    /** Moves the bubble to the position and adds the metres (negative to take them off) to the total. */
    public void update(LatLng position, double meters) {
        this.position = position;
        totalMeters = Math.max(0, totalMeters + meters);
        textView.setText(totalMeters < 1000 ? String.format(Locale.CHINA, "%d米", Math.round(totalMeters))
                : String.format(Locale.CHINA, "%.2f公里", totalMeters / 1000));
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        update();
    }

    public void reset() {
        totalMeters = 0;
        textView.setText(null);
    }

    public void closeInfoWindow() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
