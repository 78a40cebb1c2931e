// Stand-in for the navigation engine's icon overlay (native library libsdk.so): a bitmap at a map
// position, shifted by a screen offset.
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.ellaza.mapdal.NdsPoint;

public class IconOverlay extends Overlay {
    final Bitmap icon;
    private Point position = new Point();
    float offsetX, offsetY;

    public IconOverlay(Bitmap icon) {
        this.icon = icon;
    }

    public Point getPosition() {
        return position;
    }

    /** Position in 1e-5 degrees. */
    public void setPosition(Point position) {
        this.position = new Point(position);
    }

    public void setPositionNds(NdsPoint point) {
        setPosition(point.toPoint());
    }

    /** Screen offset in pixels from the position to the icon's centre. */
    public void setOffset(float dx, float dy) {
        offsetX = dx;
        offsetY = dy;
    }
}
