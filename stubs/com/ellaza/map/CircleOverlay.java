// Stand-in for the navigation engine's circle overlay (native library libsdk.so): a filled circle
// with a border, its radius in metres, around a map position.
package com.ellaza.map;

import android.graphics.Point;

public class CircleOverlay extends Overlay {
    final Point center;
    final float radius;
    final int fillColor, borderColor;

    public CircleOverlay(Point center, float radiusMetres, int fillColor, int borderColor) {
        this.center = new Point(center);
        this.radius = radiusMetres;
        this.fillColor = fillColor;
        this.borderColor = borderColor;
    }
}
