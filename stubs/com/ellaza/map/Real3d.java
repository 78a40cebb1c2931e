// Stand-in for the navigation engine's real-3D junction view (native library libsdk.so). The
// stand-in's data has no 3D views, so it never opens one and draws nothing.
package com.ellaza.map;

import android.graphics.Rect;

public class Real3d {
    private static final Real3d INSTANCE = new Real3d();
    private Listener listener;

    public interface Listener {
        /** 1 opened, 4 closed, 5 ready to draw. */
        void onReal3dEvent(int type);
    }

    public static Real3d getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setViewport(Rect viewport) {
    }

    public void draw(Rect viewport) {
    }

    public void cleanup() {
        listener = null;
    }
}
