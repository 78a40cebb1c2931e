/*
 * Extends MapView so each GL frame draws, under a single NativeEnv lock, the main map, then the
 * Real3d scene in a full-surface viewport, then the small map. Real3d is initialised with one
 * listener when the surface is created. That listener passes each event to the registered handlers
 * and updates two flags, and the 3D scene is drawn only when it is enabled, open and told to
 * display. openReal3d and closeReal3d set the open flag directly and request a redraw.
 */
package com.ellaza.map;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.ellaza.mapdal.NativeEnv;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 增加了3D图渲染的MapView
 */
public class NaviMapView extends MapView {

    /** 是否渲染地图 */
    private boolean mEnableRenderMap = true;
    /** 是否渲染实时3d图 */
    private boolean mEnableRenderReal3d = true;
    /** 3D图渲染区域 */
    private Rect mReal3dViewport = new Rect();

    /**
     * A copy-on-write list lets handlers be added or removed while the Real3d callback is
     * iterating over them.
     */
    private CopyOnWriteArrayList<Real3d.Listener> mEventHandlers = new CopyOnWriteArrayList<Real3d.Listener>();
    private boolean mIsOpenReal3d;
    /** 是否需要渲染3D图 */
    private boolean mNeedDisplayReal3d;


    /**
     * 创建新的 NaviMapView
     *
     * @param context Context
     */
    public NaviMapView(Context context) {
        super(context);
    }

    /**
     * 创建新的 NaviMapView
     *
     * @param context Context
     * @param attrs   AttributeSet
     * @param defStyleRes 默认样式
     */
    public NaviMapView(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
    }

    /**
     * 创建 NaviMapView 实例
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public NaviMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 创建 NaviMapView 实例
     *
     * @param context     Context
     * @param supportOmgl 是否渲染到离屏
     * @param rect        地图渲染区域
     */
    public NaviMapView(Context context, boolean supportOmgl, Rect rect) {
        super(context, supportOmgl, rect);

    }

    /**
     * This runs from onSurfaceCreated, so a recreated surface initialises the Real3d singleton
     * again and sets its listener again.
     */
    private void initReal3d() {
        Real3d.getInstance().init();
        Real3d.getInstance().setListener(new Real3d.Listener() {
            @Override
            public void onReal3dEvent(int type) {
                // Handlers see every event type, and they see it before the flags below change.
                for (Real3d.Listener l : mEventHandlers) {
                    l.onReal3dEvent(type);
                }
                switch (type) {
                    case 1:
                        // 3D图已打开
                        mIsOpenReal3d = true;
                        break;

                    // Closing clears both flags and requests a redraw, so the next frame leaves
                    // out the 3D scene.
                    case 4:
                        // 3D图已关闭
                        mNeedDisplayReal3d = false;
                        mIsOpenReal3d = false;
                        NaviMapView.this.onNeedsDisplay();
                        break;

                    case 5:
                        // 收到该消息时才需要绘制
                        mNeedDisplayReal3d = true;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        drawBegin();

        // All three draws share one hold of the native lock, in the order map, 3D scene, small
        // map.
        NativeEnv.lockSync();

        if (mMapRenderer != null && mEnableRenderMap) {
            mMapRenderer.draw();
        }

        if (mEnableRenderReal3d && mIsOpenReal3d && mNeedDisplayReal3d) {
            Real3d.getInstance().setViewport(mReal3dViewport);
            Real3d.getInstance().draw(mReal3dViewport);
        }

        if (mSmallMapRenderer != null && mSmallMapRendererVisiable) {
            mSmallMapRenderer.draw();
        }

        NativeEnv.unlockSync();

        snapshotOnDrawFrame(gl);
        drawEnd();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        // The 3D viewport always covers the whole surface and is reset on every size change. For
        // example, a 1080x720 surface gives Rect(0, 0, 1080, 720).
        mReal3dViewport.set(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        initReal3d();
    }

    /**
     * 是否渲染地图
     */
    public void enableRenderMap(boolean enabled) {
        mEnableRenderMap = enabled;
    }

    /**
     * 地图是否支持渲染
     */
    public boolean isRenderMapEnabled() {
        return mEnableRenderMap;
    }

    /**
     * 是否渲染小地图
     */
    public void enableRenderSmallMap(boolean enabled) {
        mSmallMapRendererVisiable = enabled;
    }

    /**
     * 小地图是否支持渲染
     */
    public boolean isRenderSmallMapEnabled() {
        return mSmallMapRendererVisiable;
    }

    /**
     * 是否渲染3D图
     */
    public void enableRenderReal3d(boolean enabled) {
        mEnableRenderReal3d = enabled;
    }

    /**
     * 实时3D图是否支持渲染
     */
    public boolean isRenderReal3dEnabled() {
        return mEnableRenderReal3d;
    }

    /**
     * 打开实时3d图
     */
    public void openReal3d() {
        // Drawing also needs mNeedDisplayReal3d, which only a Real3d event sets to true.
        mIsOpenReal3d = true;
        onNeedsDisplay();
    }

    /**
     * 关闭实时3d图
     */
    public void closeReal3d() {
        // Unlike event type 4, this leaves mNeedDisplayReal3d unchanged; drawing stops because the
        // open flag is false.
        mIsOpenReal3d = false;
        onNeedsDisplay();
    }

    /**
     * 3D图是否可见
     */
    public boolean isReal3dViewOpen() {
        return mIsOpenReal3d;
    }

    /**
     * 增加3D图事件监听器
     */
    public void addReal3dEventHandler(Real3d.Listener aHandler) {
        mEventHandlers.add(aHandler);
    }

    /**
     * 删除3D图事件监听器
     */
    public void removeReal3dEventHandler(Real3d.Listener aHandler) {
        mEventHandlers.remove(aHandler);
    }

    /**
     * 关闭surface
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Real3d is cleaned up after the parent view has finished its own teardown.
        Real3d.getInstance().cleanup();
    }

}
