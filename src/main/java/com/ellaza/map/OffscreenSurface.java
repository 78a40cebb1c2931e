/*
 * Renders a MapRenderer into an offscreen GL surface on a dedicated thread and lets callers read
 * the latest frame back as a Bitmap. start launches RenderThread, which builds the GL helper,
 * registers this object as the renderer's listener, then loops: it blocks while paused, draws when
 * onNeedsDisplay has flagged a frame, and otherwise sleeps for the render interval. stop sets the
 * stop flag, interrupts the thread and joins it; the thread then notifies the Listener and
 * releases GL. Among the MapRenderer.Listener callbacks, only onNeedsDisplay has a body.
 */
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.NdsPoint;

import java.nio.Buffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 离屏渲染
 * @see MapRenderer
 * @see SurfaceGLHelper
 */
public class OffscreenSurface implements MapRenderer.Listener {
    private static final String TAG = "[OffscreenRenderer]";

    // 需要渲染下一帧
    private boolean mNeedRender = false;
    // 渲染线程
    private Thread mRenderThread;
    // 渲染监听器
    private Listener mRenderer;
    // 渲染间隔时间(ms)
    private int mRenderInterval = 30;
    // OpenGLES的创建类
    private SurfaceGLHelper mGlHelper;
    // 离屏渲染的MapRenderer
    private MapRenderer mMapRenderer;
    // 屏幕快照用的数据
    private Bitmap mBitmap;
    // 渲染区域
    private Rect mViewRect = new Rect();
    // 读取屏幕快照用的数据
    private IntBuffer mIntBuffer;
    // 需要停止渲染线程
    private boolean mNeedStop;
    // 暂停渲染线程的对象
    private final Object mLock = new Object();
    // 是否需要暂停渲染
    private boolean mIsPaused = false;
    // 离屏渲染图宽
    private int mWidth;
    // 离屏渲染图高
    private int mHeight;

    /**
     * 离屏渲染监听器
     */
    public interface Listener {
        /**
         * 在离屏创建后触发
         */
        public void onSurfaceCreated(GL10 gl);

        /**
         * 在离屏图变化后触发
         *
         * @param width  图宽
         * @param height 图高
         */
        public void onSurfaceChanged(GL10 gl, int width, int height);

        /**
         * 在离屏渲染结束后触发
         */
        public void onSurfaceDestroyed();

        /**
         * 在渲染一帧后触发
         */
        public void onDrawFrame(GL10 gl);
    }

    /**
     * 创建离屏
     *
     * @param width       图宽
     * @param height      图高
     * @param mapRenderer 离屏渲染用的渲染器
     * @see MapRenderer
     */
    public OffscreenSurface(int width, int height, MapRenderer mapRenderer) {
        mWidth = width;
        mHeight = height;
        // Width and height fix both the starting viewport and the size of the snapshot Bitmap. For
        // example, 800x480 gives Rect(0, 0, 800, 480).
        mViewRect.set(0, 0, mWidth, mHeight);
        mMapRenderer = mapRenderer;
    }

    /**
     * 获取用于离屏渲染的渲染器
     *
     * @return 离屏渲染用的渲染器
     * @see MapRenderer
     */
    public MapRenderer getMapRenderer() {
        return mMapRenderer;
    }

    /**
     * 开启本线程用于渲染离屏
     *
     * @see RenderThread
     */
    public void start() {
        // Repeated calls to start while a thread is running create no second thread. The stop flag
        // is cleared first so the new loop actually runs.
        if (mRenderThread == null) {
            mNeedStop = false;
            mRenderThread = new RenderThread();
            mRenderThread.start();
        }
    }

    /**
     * 停止本线程渲染离屏
     *
     * @see RenderThread
     */
    public void stop() {
        if (mRenderThread != null) {
            mNeedStop = true;
            // Detaching first stops this renderer from making further onNeedsDisplay calls.
            mMapRenderer.removeListener(this);

            try {
                // The interrupt wakes the thread from its sleep or from the paused wait, so join
                // returns without waiting out the interval and the loop then sees the stop flag.
                mRenderThread.interrupt();
                mRenderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mRenderThread = null;
            // The renderer reference is dropped, so a later start makes RenderThread build a new
            // MapRenderer.
            mMapRenderer = null;
            releaseResources();
        }
    }

    /**
     * 设置渲染间隔等待时间
     *
     * @param interval 间隔等待时间
     * @see RenderThread
     */
    public void setRenderInterval(int interval) {
        mRenderInterval = interval;
    }

    /**
     * 设置渲染监听器
     *
     * @param listener 渲染监听器
     * @see RenderThread
     */
    public void setListener(Listener listener) {
        mRenderer = listener;
    }

    /**
     * 设置渲染离屏区域
     *
     * @param rect 渲染区域
     */
    public void setViewport(Rect rect){
        mMapRenderer.setViewport(rect);
        // The rect is also kept so that onResume and a restarted thread can apply it again.
        mViewRect.set(rect);
    }

    /**
     * 渲染一帧离屏
     */
    private void drawFrame() {
        if (mMapRenderer != null) {
            mMapRenderer.draw();
        }
    }

    /**
     * 获取上一离屏帧的截屏
     *
     * @return Bitmap 上一离屏帧的截屏
     * @see RenderThread
     */
    public Bitmap screenShot() {
        if (mBitmap == null) {
            // These are created lazily on the first call, sized to the surface. For example,
            // 800x480 needs 384000 ints in the buffer, one per ARGB pixel.
            mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            mIntBuffer = IntBuffer.allocate(mWidth * mHeight);
        }

        // Until the render thread has created its GL helper, the Bitmap is returned without any
        // pixels being read.
        if (mGlHelper != null) {
            System.currentTimeMillis();
            snapshot(mGlHelper.getGL(), mViewRect, mBitmap, mIntBuffer);
        }
        return mBitmap;
    }

    /**
     * 暂停离屏渲染线程
     */
    public void onPause() {
        // This only sets the flag. The render thread blocks on its next pass through the loop,
        // after finishing any frame in progress.
        mIsPaused = true;
    }

    /**
     * 若已暂停，则阻塞离屏渲染线程，直到被唤醒
     */
    private void tryPauseThread() {
        synchronized (mLock) {
            // This is a single wait, not a loop: any notify or interrupt lets the thread continue,
            // and the next pass checks the flag again.
            if (mIsPaused) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 唤醒离屏渲染线程
     */
    public void onResume() {
        synchronized (mLock) {
            if (mMapRenderer != null) {
                // The saved viewport is applied again before the thread wakes, so the first frame
                // after resuming uses it.
                mMapRenderer.setViewport(mViewRect);
            }
            mIsPaused = false;
            mLock.notifyAll();
        }
    }

    /**
     * 回收用于截屏的Bitmap数据
     */
    private void releaseResources() {
        if (mBitmap != null) {
            // Only the Bitmap is recycled. screenShot recreates both the Bitmap and the buffer
            // once mBitmap is null.
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * 对离屏进行截屏
     *
     * @param gl     OpenGLES 对象
     * @param rect   截屏区域
     * @param bitmap 存放截屏结果
     * @param buffer 离屏缓冲的中转储存Buffer
     * @return 是否截屏成功
     */
    private boolean snapshot(GL10 gl, Rect rect, Bitmap bitmap, IntBuffer buffer) {
        boolean ret = false;

        try {
            if (gl instanceof GL10) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                ((Buffer) buffer).position(0);
                // This reads a region the size of the Bitmap as RGBA bytes; the rect supplies only
                // the origin.
                gl.glReadPixels(rect.left, rect.top, width, height, GL10.GL_RGBA,
                        GL10.GL_UNSIGNED_BYTE, buffer);
                // Once stop has begun, the conversion is skipped and false is returned, leaving
                // the Bitmap as it was.
                if (mNeedStop) {
                    return false;
                }

                MapView.convertPixelToBitmap(buffer, bitmap);
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onNeedsDisplay() {
        // Several requests before the next loop pass collapse into a single frame.
        mNeedRender = true;
    }

    /**
     * 实现离屏渲染的线程
     * <pre>循环直到{@link #stop 需要结束}：{@link OffscreenSurface#tryPauseThread 尝试阻塞}
     * → 若需要则绘制下一帧 → 若无需渲染且没有结束，则等待一段时间</pre>
     */
    private class RenderThread extends Thread {

        @Override
        public void run() {
            // 1.New OpenGLES对象mGlHelper
            mGlHelper = new SurfaceGLHelper();

            // 2.设置EGL图宽高
            mGlHelper.setupGL(mWidth, mHeight);

            // 3.若MapRenderer为空，则New它；添加离屏渲染监听器，确定离屏渲染区域
            if (mMapRenderer == null) {
                try {
                    // A renderer is built here only when none was given or stop has cleared it. It
                    // is built on this thread, after setupGL.
                    mMapRenderer = new MapRenderer(OffscreenSurface.this, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Registering here means frame requests start only once the GL helper exists.
            mMapRenderer.addListener(OffscreenSurface.this);
            mMapRenderer.setViewport(mViewRect);

            // The listener sees created, then changed with the full size, before any onDrawFrame.
            if (mRenderer != null) {
                mRenderer.onSurfaceCreated(mGlHelper.getGL());
                mRenderer.onSurfaceChanged(mGlHelper.getGL(), mWidth, mHeight);
            }

            while (!mNeedStop) {
                tryPauseThread();

                if (mNeedRender) {
                    // The flag is cleared before drawing, so a request that arrives during the
                    // frame triggers another frame instead of being lost.
                    mNeedRender = false;
                    drawFrame();

                    if (mRenderer != null) {
                        mRenderer.onDrawFrame(mGlHelper.getGL());
                    }
                    mGlHelper.onDrawFrameEnd();
                }

                // The thread sleeps only when no new request arrived during the frame. At the
                // default 30 ms interval, an idle loop wakes about 33 times a second.
                if (!mNeedRender && !mNeedStop) {
                    try {
                        Thread.sleep(mRenderInterval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The listener is told about the teardown before GL is released.
            if (mRenderer != null) {
                mRenderer.onSurfaceDestroyed();
            }
            mGlHelper.releaseGL();
        }
    }

    @Override
    public void onCameraAnimationEnded() {
    }

    @Override
    public void onCameraChanged(int step) {
    }

    @Override
    public void onPoiSelected(String title, Point point) {
    }

    @Override
    public void onPoiSelectedNds(String title, NdsPoint point) {
    }

    @Override
    public void onPoiDeselected(String title, Point point) {
    }

    @Override
    public void onPoiDeselectedNds(String title, NdsPoint point) {
    }

    @Override
    public void onOverlaySelected(Overlay overlay, Point point) {
    }

    @Override
    public void onOverlaySelectedNds(Overlay overlay, NdsPoint point) {
    }

    @Override
    public void onOverlayDeselected(Overlay overlay) {
    }

    @Override
    public void onFocusChanged(int x, int y) {
    }

    @Override
    public void onGestureAnimationEvent(boolean started) {
    }

    @Override
    public void onTileLoadingFinished() {
    }

    @Override
    public void onRouteExplorerLayerClicked(int layer) {
    }

    @Override
    public void onAnnotationClicked(Annotation annotation, int handle) {
    }

    @Override
    public void onPoiClicked(MapPoiDetail poi) {
    }

    @Override
    public void onOverlayClicked(Overlay overlay, int id) {
    }

    @Override
    public void onAnnotationSelected(Annotation annotation) {
    }

    @Override
    public void onAnnotationDeselected(Annotation annotation) {
    }

    @Override
    public void onLayerTilesReadyForDraw(int[] layerTypes) {
    }

    @Override
    public void onUserRasterDataUpdated(int id) {
    }

    @Override
    public void onLayerTilesLoaded(int[] layerTypes) {
    }

    @Override
    public void onTrafficEventIconClicked(int handle, TrafficEventInfo eventInfo) {
    }

    @Override
    public void onOnlineDataVersionChecked(boolean ifOnlineDataUpgradable) {
    }

}
