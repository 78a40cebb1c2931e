// Stand-in for the navigation engine's off-screen GL surface (native library libsdk.so; an EGL
// pbuffer): a bitmap that frames on the thread that set it up draw on (SoftGL).
package com.ellaza.map;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

public class SurfaceGLHelper {
    private Bitmap frame;

    public void setupGL(int width, int height) {
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        SoftGL.bind(frame);
    }

    public GL10 getGL() {
        return SoftGL.gl(frame);
    }

    public void onDrawFrameEnd() {
    }

    public void releaseGL() {
        SoftGL.bind(null);
        frame.recycle();
    }
}
