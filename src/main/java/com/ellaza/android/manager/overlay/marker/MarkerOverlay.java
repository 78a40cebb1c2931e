package com.ellaza.android.manager.overlay.marker;

import android.graphics.Bitmap;

import com.ellaza.map.IconOverlay;

/**
 * A marker on the map.
 */
public class MarkerOverlay extends IconOverlay {
    public MarkerOverlay(Bitmap icon) {
        super(icon);
    }
}
