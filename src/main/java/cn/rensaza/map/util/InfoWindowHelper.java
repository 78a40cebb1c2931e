package cn.rensaza.map.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.WeakHashMap;

import cn.rensaza.BubbleItem;
import cn.rensaza.TKMapView;
import cn.rensaza.XYFloat;

/**
 * Shows one info window per map: the given view, placed over the map view with its bottom centre
 * on the bubble's point.
 */
public class InfoWindowHelper {

    private static final WeakHashMap<TKMapView, View> sShown = new WeakHashMap<>();

    public static void showInfoWindow(TKMapView mapView, BubbleItem bubble, ViewGroup content) {
        hideInfoWindow(mapView);
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        XYFloat xy = mapView.latlonToScreenXY(bubble.getLatlon());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) xy.x - content.getMeasuredWidth() / 2;
        params.topMargin = (int) xy.y - content.getMeasuredHeight();
        mapView.addView(content, params);
        sShown.put(mapView, content);
    }

    public static void hideInfoWindow(TKMapView mapView) {
        View shown = sShown.remove(mapView);
        if (shown != null) {
            mapView.removeView(shown);
        }
    }
}
