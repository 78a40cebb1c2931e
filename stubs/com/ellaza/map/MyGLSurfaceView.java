// Stand-in for the navigation engine's GL surface view (native library libsdk.so): a SurfaceView
// that plays GLSurfaceView's part for its renderer on a bitmap (SoftGL): a size change runs
// onSurfaceCreated/onSurfaceChanged, and each requested render runs onDrawFrame on the bitmap,
// which the view then shows.
package com.ellaza.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MyGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private GLSurfaceView.Renderer renderer;
    private Bitmap frame;

    public MyGLSurfaceView(Context context) {
        this(context, null);
    }

    public MyGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        getHolder().addCallback(this);
    }

    public void setEGLContextFactory(GLSurfaceView.EGLContextFactory factory) {
    }

    public void setEGLContextClientVersion(int version) {
    }

    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    /** Frames are drawn when requested, whatever the mode. */
    public void setRenderMode(int mode) {
    }

    public void requestRender() {
        postInvalidate();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && renderer != null) {
            boolean created = frame != null;
            frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            if (!created) {
                renderer.onSurfaceCreated(SoftGL.gl(frame), null);
            }
            renderer.onSurfaceChanged(SoftGL.gl(frame), w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame != null) {
            SoftGL.bind(frame);
            renderer.onDrawFrame(SoftGL.gl(frame));
            SoftGL.bind(null);
            canvas.drawBitmap(frame, 0, 0, null);
        }
    }
}
