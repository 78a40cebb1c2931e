/*
 * Shows the native ExpandView3 junction image on a GL surface that acts as its own renderer and
 * draws through a shared EGL context. It registers one internal handler with the static
 * ExpandView3. That handler passes each event on to the handlers added to this view and asks for a
 * redraw when the event code is 2. Each frame draws only when ExpandView3 says it should display,
 * using the whole surface as the area. onDestory must be called to unregister the handler and
 * clean up ExpandView3.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.ellaza.map.MyGLSurfaceView;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.SharedGLContext;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class JunctionView extends MyGLSurfaceView implements GLSurfaceView.Renderer {
    private SharedGLContext mSharedGLContext = new SharedGLContext();
    /**
     * Written in onSurfaceChanged and read in onDrawFrame, both on the GL thread.
     */
    private Rect mArea = new Rect();
    private ArrayList<ExpandView3.EventHandler> mEventHandlers = new ArrayList<>();
    private ExpandView3.EventHandler mInternalHandler = null;

    public JunctionView(Context context) {
        super(context);
        init();
    }

    /**
     * defStyle is ignored; this constructor behaves like the two-argument one.
     */
    public JunctionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init();
    }

    public JunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // GLSurfaceView rejects these context, version and config setters once setRenderer has
        // run, so they must all come before it.
        setEGLContextFactory(mSharedGLContext);
        setEGLContextClientVersion(2);
        setZOrderOnTop(true);
        // 8-bit RGBA with a 16-bit depth buffer and no stencil. The alpha channel, the translucent
        // holder format (-3) and setZOrderOnTop let pixels cleared to alpha 0 show the views
        // underneath.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(-3);
        setRenderer(this);
        // Mode 0 renders only when dirty, so frames come from requestRender (here, event 2) or
        // from surface changes.
        setRenderMode(0);
        mInternalHandler = new ExpandView3.EventHandler() {
            @Override
            public void onExpandViewEvent(int what) {
                // Handlers added to this view get each event before any redraw is requested.
                Iterator iterator = JunctionView.this.mEventHandlers.iterator();
                while (iterator.hasNext()) {
                    ExpandView3.EventHandler handler = (ExpandView3.EventHandler) iterator.next();
                    handler.onExpandViewEvent(what);
                }
                if (what == 2) {
                    JunctionView.this.requestRender();
                }
            }
        };
        // The handler stays registered with the static ExpandView3 until onDestory removes it,
        // which keeps this view reachable until then.
        ExpandView3.addEventHandler(mInternalHandler);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The area always starts at the origin and covers the full surface.
        this.mArea.set(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The ExpandView3 calls run between lockSync and unlockSync. When shouldDisplay is false,
        // the frame is neither cleared nor drawn.
        NativeEnv.lockSync();
        if (ExpandView3.shouldDisplay()) {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            // GL_COLOR_BUFFER_BIT
            GLES20.glClear(16384);
            ExpandView3.setViewport(this.mArea);
            ExpandView3.render(this.mArea);
        }
        NativeEnv.unlockSync();
    }

    public void addEventHandler(ExpandView3.EventHandler handler) {
        // A handler added twice is called twice, and each remove drops one occurrence.
        this.mEventHandlers.add(handler);
    }

    public void removeEventHandler(ExpandView3.EventHandler handler) {
        this.mEventHandlers.remove(handler);
    }

    public void onDestory() {
        ExpandView3.removeEventHandler(this.mInternalHandler);
        // Removes the handler first, then cleans up the shared ExpandView3.
        ExpandView3.cleanup();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void requestRender() {
        super.requestRender();
    }

    public static void setMaskDrawerTexturePathAndMethod(String path, int method) {
        ExpandView3.setMaskDrawerTexturePathAndMethod(path, method);
    }
}
