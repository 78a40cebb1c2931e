// Stand-in for the navigation engine's map view (native library libsdk.so; a GLSurfaceView and
// its renderer): a plain View that plays the GL renderer's part. A size change runs
// onSurfaceCreated/onSurfaceChanged, each onDraw runs onDrawFrame (so NaviMapView's own frame
// runs) with the MapRenderer drawing on the view's Canvas, and touches become the engine's taps,
// long presses and drags.
package com.ellaza.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MapView extends View implements MapRenderer.Listener {
    protected MapRenderer mMapRenderer;
    protected MapRenderer mSmallMapRenderer;
    protected boolean mSmallMapRendererVisiable;
    private boolean surfaceCreated;
    private boolean refresh = true;
    private boolean longPressed, dragging;
    private final GestureDetector gestures;
    private Bitmap frame;

    public MapView(Context context) {
        this(context, null, 0);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMapRenderer = new MapRenderer(context);
        mMapRenderer.addListener(this);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                mMapRenderer.tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mMapRenderer.doubleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                longPressed = true;
                mMapRenderer.longPress(e.getX(), e.getY(), false);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!dragging) {
                    dragging = true;
                    mMapRenderer.gesture(true);
                }
                mMapRenderer.scrollBy(dx, dy);
                return true;
            }
        });
    }

    /** Off-screen rendering is not served; the view draws on its own bitmap. */
    public MapView(Context context, boolean supportOmgl, Rect rect) {
        this(context);
    }

    public MapRenderer getMapRenderer() {
        return mMapRenderer;
    }

    /** The second renderer (a small map drawn in the same frame), made on first use. */
    public MapRenderer getSmallMapRenderer() {
        if (mSmallMapRenderer == null) {
            mSmallMapRenderer = new MapRenderer(getContext());
        }
        return mSmallMapRenderer;
    }

    public void setSmallViewVisiable(boolean visible) {
        mSmallMapRendererVisiable = visible;
    }

    /** Pixels read from the frame with glReadPixels into the bitmap. */
    public static void convertPixelToBitmap(IntBuffer pixels, Bitmap bitmap) {
        SoftGL.toBitmap(pixels, bitmap);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!surfaceCreated) {
            surfaceCreated = true;
            onSurfaceCreated(null, null);
        }
        onSurfaceChanged(null, w, h);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mMapRenderer.setViewport(new Rect(0, 0, width, height));
    }

    /** The frame is drawn on a bitmap, which a GL10 handed to onDrawFrame can read (SoftGL). */
    @Override
    protected void onDraw(Canvas canvas) {
        if (frame == null || frame.getWidth() != getWidth() || frame.getHeight() != getHeight()) {
            frame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        SoftGL.bind(frame);
        onDrawFrame(SoftGL.gl(frame));
        SoftGL.bind(null);
        canvas.drawBitmap(frame, 0, 0, null);
    }

    public void onDrawFrame(GL10 gl) {
        drawBegin();
        mMapRenderer.draw();
        drawEnd();
    }

    /** Frame start and end of the GL surface: nothing to do on a Canvas. */
    protected void drawBegin() {
    }

    protected void drawEnd() {
    }

    /** Snapshots are taken from the GL frame: not served. */
    protected void snapshotOnDrawFrame(GL10 gl) {
    }

    public void enableRefresh(boolean enabled) {
        refresh = enabled;
        if (enabled) {
            postInvalidate();
        }
    }

    @Override
    public void onNeedsDisplay() {
        if (refresh) {
            postInvalidate();
        }
    }

    @Override
    public void onCameraChanged(int changeType) {
    }

    @Override
    public void onGestureAnimationEvent(boolean started) {
    }

    @Override
    public void onPoiClicked(MapPoiDetail poi) {
    }

    @Override
    public void onOverlayClicked(Overlay overlay, int index) {
    }

    @Override
    public void onMapClicked(Point point) {
    }

    @Override
    public void onMapLongPressed(Point point, boolean released) {
    }

    public void onResume() {
        enableRefresh(true);
    }

    public void onPause() {
        enableRefresh(false);
    }

    public void onDestroy() {
        mMapRenderer.removeListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        gestures.onTouchEvent(e);
        if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (longPressed) {
                longPressed = false;
                mMapRenderer.longPress(e.getX(), e.getY(), true);
            }
            if (dragging) {
                dragging = false;
                mMapRenderer.gesture(false);
            }
        }
        return true;
    }
}
