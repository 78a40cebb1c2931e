// Stand-in for the Mapbox Maps SDK class of this name (its native renderer can't load here).
// Colours given as ints are kept as "rgba(r, g, b, a)" strings, as the SDK does.
package com.mapbox.mapboxsdk.style.layers;

import android.graphics.Color;

import java.util.Locale;

public final class PropertyFactory {
    private PropertyFactory() {
    }

    /**
     * The SDK formats alpha with DecimalFormat "#.###", dropping trailing zeros, so opaque red
     * gives "rgba(255, 0, 0, 1)" there. This stub gives "rgba(255, 0, 0, 1.000)".
     */
    public static String colorToRgbaString(int color) {
        return String.format(Locale.US, "rgba(%d, %d, %d, %s)", Color.red(color), Color.green(color), Color.blue(color),
                String.format(Locale.US, "%.3f", Color.alpha(color) / 255f));
    }

    /**
     * Each factory here returns a plain PropertyValue. The SDK returns layout or paint subclasses
     * and also offers Expression overloads.
     */
    public static PropertyValue<String> visibility(String value) { return new PropertyValue<>("visibility", value); }

    public static PropertyValue<String> lineCap(String value) { return new PropertyValue<>("line-cap", value); }

    public static PropertyValue<String> lineJoin(String value) { return new PropertyValue<>("line-join", value); }

    public static PropertyValue<String> lineColor(int color) { return lineColor(colorToRgbaString(color)); }

    public static PropertyValue<String> lineColor(String value) { return new PropertyValue<>("line-color", value); }

    public static PropertyValue<Float> lineWidth(Float value) { return new PropertyValue<>("line-width", value); }

    public static PropertyValue<Float> lineGapWidth(Float value) { return new PropertyValue<>("line-gap-width", value); }

    public static PropertyValue<Float> lineOpacity(Float value) { return new PropertyValue<>("line-opacity", value); }

    public static PropertyValue<Float[]> lineDasharray(Float[] value) { return new PropertyValue<>("line-dasharray", value); }

    public static PropertyValue<String> symbolPlacement(String value) { return new PropertyValue<>("symbol-placement", value); }

    public static PropertyValue<Float> symbolSpacing(Float value) { return new PropertyValue<>("symbol-spacing", value); }

    public static PropertyValue<String> iconImage(String value) { return new PropertyValue<>("icon-image", value); }

    public static PropertyValue<Boolean> iconKeepUpright(Boolean value) { return new PropertyValue<>("icon-keep-upright", value); }

    public static PropertyValue<Float> iconSize(Float value) { return new PropertyValue<>("icon-size", value); }

    public static PropertyValue<Float[]> iconOffset(Float[] value) { return new PropertyValue<>("icon-offset", value); }

    public static PropertyValue<Boolean> iconAllowOverlap(Boolean value) { return new PropertyValue<>("icon-allow-overlap", value); }

    public static PropertyValue<Float> circleRadius(Float value) { return new PropertyValue<>("circle-radius", value); }

    public static PropertyValue<String> circleColor(int color) { return circleColor(colorToRgbaString(color)); }

    public static PropertyValue<String> circleColor(String value) { return new PropertyValue<>("circle-color", value); }

    public static PropertyValue<String> fillColor(String value) { return new PropertyValue<>("fill-color", value); }

    public static PropertyValue<Float> fillOpacity(Float value) { return new PropertyValue<>("fill-opacity", value); }
}
