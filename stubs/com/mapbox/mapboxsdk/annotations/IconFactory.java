// Stand-in for the Mapbox Maps SDK class of this name (its native renderer can't load here).
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.content.ContextCompat;

import com.mapbox.mapboxsdk.utils.BitmapUtils;

public final class IconFactory {
    private static IconFactory instance;
    private final Context context;
    private int nextId;

    private IconFactory(Context context) { this.context = context; }

    public static synchronized IconFactory getInstance(Context context) {
        if (instance == null) instance = new IconFactory(context.getApplicationContext());
        return instance;
    }

    /**
     * Unlike Mapbox, which throws TooManyIconsException once the id counter overflows, this stub
     * never checks it.
     */
    public synchronized Icon fromBitmap(Bitmap bitmap) { return new Icon("com.mapbox.icons.icon_" + (++nextId), bitmap); }

    public Icon fromResource(int resourceId) {
        Bitmap bitmap = BitmapUtils.getBitmapFromDrawable(ContextCompat.getDrawable(context, resourceId));
        if (bitmap == null) throw new IllegalArgumentException("Failed to decode image. The resource provided must be a Bitmap.");
        return fromBitmap(bitmap);
    }
}
