/*
 * Adds two kinds of GL-thread capture to the map view. The first is a background capture: the
 * second (small) renderer draws the map at a separately configured size, and its pixels are read
 * back under mSyncObject and later turned into a Bitmap on the caller's thread. The second is an
 * on-demand, blocking capture of the small viewport: a caller sets the request fields, asks for a
 * redraw and waits on the target bitmap's monitor until onDrawFrame reads the pixels and notifies.
 * setBackgroundScreenSize and onSurfaceChanged both size the capture to fit the surface and keep a
 * factor for scaling the result back up. NativeEnv.lockSync brackets every change that touches
 * both renderers.
 */
package com.ellaza.addons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapView;
import com.ellaza.mapdal.NativeEnv;

import java.lang.ref.SoftReference;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BMMapView extends MapView {

	private static final String TAG = "[BMMapView]";
	private MapRenderer mMapRenderer = null;
	private MapRenderer mSmallMapRenderer = null;
	/**
	 * Screen rect handed to the small renderer; it spans the background capture width and height
	 * and is anchored to the bottom edge of the surface.
	 */
	private Rect mSmallViewport = new Rect(0, 0, 0, 0);
	private android.graphics.Bitmap mSmallSnapShot = null;
	private volatile boolean mIsOnPause = false;
	private volatile boolean mSnapShotSucc = false;
	/**
	 * mSmallSnapViewRect, mNeedSmallSnapshot and mSmallSnapDone form the handshake between a
	 * thread calling smallScreenShot and the GL thread running onDrawFrame.
	 */
	private volatile Rect mSmallSnapViewRect = null;
	private volatile boolean mNeedSmallSnapshot = false;
	private volatile boolean mSmallSnapDone = false;
	private IntBuffer mSmallPixelsBuffer = null;

	private SoftReference<Bitmap> mSmallSnapBitmapReference = null;
	private SoftReference<Bitmap> mSmallRealSnapBitmapReference = null;

	private boolean mEnableBackgroundScreenshot = false;
	private int mBackgroundScreenWidth = 0;
	private int mBackgroundScreenHeight = 0;
	private Bitmap mBackgroundImage = null;
	/**
	 * glReadPixels writes into this buffer on the GL thread under mSyncObject;
	 * getBackgroundScreenBitmap copies it into mBackgroundPixelBuffer so the slower bitmap
	 * conversion can run outside the lock.
	 */
	private IntBuffer mBackgroundPixelTempBuffer = null;
	private IntBuffer mBackgroundPixelBuffer = null;
	private Rect mBackgroundScreenRect = null;
	private Rect mScreenRect = null;
	/**
	 * Set after each background read and cleared once the caller has copied the pixels;
	 * mBackgroundImageValid records whether the last background read succeeded.
	 */
	private volatile boolean mBackgroundImageChanged = false;
	private volatile boolean mBackgroundImageValid = false;
	private BackgroundScreenshotListener mBackgroundScreenshotListener = null;
	/**
	 * True only while onDrawFrame is in its background-capture branch.
	 */
	private volatile boolean mBackgroundSnap = false;
	/**
	 * Dpi factor given to the small renderer, equal to the real dpi divided by the downscale
	 * factor; it stays -1 until a size is set, so onSurfaceCreated skips applying it.
	 */
	private float mBackgroundScreenDpi = -1f;
	private int mBackgroundRealScreenWidth = 0;
	private int mBackgroundRealScreenHeight = 0;
	private float mBackgroundRealScreenDpi = -1f;

	private Bitmap mBackgroundRealImage = null;
	private Canvas mBackgroundRealCanvas = null;
	private Matrix mBackgroundRealMatrix = null;
	/**
	 * True when the requested background size is larger than the surface, so captures are taken
	 * smaller and scaled up into mBackgroundRealImage.
	 */
	private boolean mNeedBackgroundScale = false;
	private Paint mBackgroundPaint = null;

	private Object mSyncObject = new Object();

	public interface BackgroundScreenshotListener {
		public void onPreScreenshot();

		public void onPostScreenshot();
	}

	public BMMapView(Context context) {
		super(context);
	}

	public BMMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 不支持设置汽车罗盘区域，调用无效
	 *
	 * @hide
	 * @param screenRect
	 *            汽车罗盘区域，屏幕空间，坐标原点在左下角
	 */
	public void setSmallViewport(Rect screenRect) {

	}

	/**
	 * 获取汽车罗盘区域
	 *
	 * @hide
	 * @return 小地图区域（屏幕空间，坐标原点在左下角）
	 */
	public Rect getSmallViewport() {
		return mSmallViewport;
	}

	/**
	 * 不支持设置汽车罗盘可见性，调用无效
	 *
	 * @hide
	 * @param isVisable
	 *            汽车罗盘是否可见
	 */
	public void setSmallViewVisiable(boolean isVisable) {
	}

	/**
	 * Redraw requests raised while a background capture is in progress are dropped.
	 */
	@Override
	public void onNeedsDisplay() {
		if (!mBackgroundSnap) {
			super.onNeedsDisplay();
		}
	}

	/**
	 * With background capture on and both renderers present, the camera change is mirrored into
	 * the small renderer and the base handling is skipped.
	 */
	@Override
	public void onCameraChanged(int timeMs) {
		if (mEnableBackgroundScreenshot) {
			MapRenderer mapRenderer = mMapRenderer;
			MapRenderer smallMapRenderer = mSmallMapRenderer;
			if (mapRenderer != null && smallMapRenderer != null) {
				smallMapRenderer.copyMapState(mapRenderer);
				return;
			}
		}
		super.onCameraChanged(timeMs);
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		MapRenderer mapRenderer = mMapRenderer;
		MapRenderer smallMapRenderer = mSmallMapRenderer;

		// The background frame runs under NativeEnv.lockSync(). Annotations and overlays are moved
		// to the small renderer, which draws them for the capture, then moved back, and the main
		// map draws its frame.
		if (mEnableBackgroundScreenshot && !mNeedSmallSnapshot && mBackgroundImage != null && mapRenderer != null
				&& smallMapRenderer != null) {
			// 需要控制一下同步对象，应为要用到小屏的渲染对象
			// 首先pause绘制线程
			NativeEnv.lockSync();

			mBackgroundSnap = true;

			enableRefresh(false);

			mapRenderer.enableCameraEvents(false, false);
			smallMapRenderer.enableCameraEvents(false, false);

			BackgroundScreenshotListener listener = mBackgroundScreenshotListener;
			if (listener != null) {
				listener.onPreScreenshot();
			}

			// 然后改变地图数据
			smallMapRenderer.moveAnnotations(mapRenderer);
			smallMapRenderer.moveOverlays(mapRenderer);

			// 然后截图
			smallMapRenderer.draw();
			// With background set to true, only raw pixels land in the temp buffer; conversion to
			// a bitmap waits until getBackgroundScreenBitmap.
			mBackgroundImageValid = snapshot(gl, mBackgroundScreenRect, mBackgroundImage,
					mBackgroundPixelTempBuffer, true);

			// 还原地图数据
			mapRenderer.moveAnnotations(smallMapRenderer);
			mapRenderer.moveOverlays(smallMapRenderer);
			mapRenderer.draw();

			listener = mBackgroundScreenshotListener;
			if (listener != null) {
				listener.onPostScreenshot();
			}

			// 解除锁，恢复绘制线程
			mapRenderer.enableCameraEvents(true, true);
			enableRefresh(true);

			mBackgroundSnap = false;
			NativeEnv.unlockSync();
		} else if (mNeedSmallSnapshot) {
			if (mSmallSnapShot != null) {
				try {
					mSnapShotSucc = snapshot(gl, mSmallSnapViewRect, mSmallSnapShot, mSmallPixelsBuffer,
							false);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// 唤醒等待截图的线程
					synchronized (mSmallSnapShot) {
						// Set under the same monitor the waiter holds, in finally, so
						// trySmallScreenShot wakes even if the read throws.
						mSmallSnapDone = true;
						mSmallSnapShot.notify();
					}
				}
			}
			// After the pixels are read, the main map still draws this frame.
			if (null != mapRenderer) {
				mapRenderer.draw();
			}
		} else {
			super.onDrawFrame(gl);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		MapRenderer mapRenderer = mMapRenderer;
		if (null != mapRenderer) {
			mScreenRect = new Rect(0, 0, width, height);
			mapRenderer.setViewport(mScreenRect);
		}

		MapRenderer smallMapRenderer = mSmallMapRenderer;
		// A positive background height means setBackgroundScreenSize has already sized the
		// capture.
		if (null != smallMapRenderer && mBackgroundScreenHeight > 0) {
			int viewWidth = 0;
			int viewHeight = 0;
			float backgroundScreenDpi = 1f;

			synchronized (mSyncObject) {
				if (mBackgroundRealScreenWidth > width || mBackgroundRealScreenHeight > height) {
					backgroundScreenDpi = (float) Math.max(
							(float) mBackgroundRealScreenWidth / (float) width,
							(float) mBackgroundRealScreenHeight / (float) height);
					viewWidth = (int) (mBackgroundRealScreenWidth / backgroundScreenDpi + 0.5f);
					viewHeight = (int) (mBackgroundRealScreenHeight / backgroundScreenDpi + 0.5f);
					mNeedBackgroundScale = true;
				} else {
					viewWidth = mBackgroundRealScreenWidth;
					viewHeight = mBackgroundRealScreenHeight;
					mNeedBackgroundScale = false;
				}

				initBackgroundSnapshotParams(viewWidth, viewHeight, backgroundScreenDpi);
			}

			mBackgroundScreenDpi = mBackgroundRealScreenDpi / backgroundScreenDpi;

			mSmallViewport.set(0, height - viewHeight, viewWidth, height);
			smallMapRenderer.setViewport(mSmallViewport, false);
			smallMapRenderer.setDpiFactor(mBackgroundScreenDpi);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		mMapRenderer = this.getMapRenderer();
		mSmallMapRenderer = this.getSmallMapRenderer();
		super.setSmallViewVisiable(false);
		mSmallMapRenderer.loadStyleSheet("map3d/map_style_sheet.json");
		// Reapplies a background size that was set before the surface existed.
		if (mBackgroundScreenDpi > 0) {
			mSmallMapRenderer.setDpiFactor(mBackgroundScreenDpi);
			mSmallMapRenderer.setViewport(mSmallViewport);
		}
	}

	/**
	 * Recycles whatever capture bitmaps still exist: the soft-referenced small-capture bitmaps, if
	 * they have not been collected, and the background images. It runs from both onDestroy and
	 * finalize.
	 */
	private void freeBitmap() {
		if (mSmallSnapBitmapReference != null) {
			Bitmap bitmap = mSmallSnapBitmapReference.get();
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		if (mSmallRealSnapBitmapReference != null) {
			Bitmap bitmap = mSmallRealSnapBitmapReference.get();
			if (bitmap != null) {
				bitmap.recycle();
			}
		}

		if (mBackgroundImage != null) {
			mBackgroundImage.recycle();
		}

		if (mBackgroundRealImage != null) {
			mBackgroundRealImage.recycle();
			mBackgroundRealImage = null;
		}
	}

	@Override
	public void onDestroy() {
		freeBitmap();
		super.onDestroy();
	}

	@Override
	protected void finalize() {
		freeBitmap();
		try {
			super.finalize();
		} catch (Throwable t) {
		}
	}

	/**
	 * Reads a block the size of the bitmap, not of the rect, starting at the rect's left and top
	 * in GL window coordinates. It returns false when any exception is thrown.
	 */
	private boolean snapshot(GL10 gl, Rect reSize, Bitmap snapShopBitmap, IntBuffer imageBuffer,
			boolean background) {
		try {
			Rect part = reSize;
			if (!(gl instanceof GL10)) {
				return false;
			}

			final int w = snapShopBitmap.getWidth();
			final int h = snapShopBitmap.getHeight();
			imageBuffer.position(0);

			if (background) {
				// Holding mSyncObject keeps the caller's copy in getBackgroundScreenBitmap from
				// seeing a half-written frame.
				synchronized (mSyncObject) {
					gl.glReadPixels(part.left, part.top, w, h, GL10.GL_RGBA,
							GL10.GL_UNSIGNED_BYTE, imageBuffer);

					mBackgroundImageChanged = true;
				}
			} else {
				gl.glReadPixels(part.left, part.top, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE,
						imageBuffer);
			}

			if (!background) {
				convertPixelToBitmap(imageBuffer, snapShopBitmap);
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Blocks the calling thread until onDrawFrame has served the request, so it must not run on
	 * the GL render thread, or the wait never ends.
	 */
	private boolean trySmallScreenShot(Rect rect, android.graphics.Bitmap bitmap) {
		try {
			mSmallSnapShot = bitmap;
			mSmallSnapViewRect = rect;
			mSnapShotSucc = false;

			if (mIsOnPause) {
				super.onResume();
			}
			synchronized (mSmallSnapShot) {
				// The flag is reset and the redraw requested while the monitor is held, so the GL
				// thread's notify cannot be lost before wait starts; the loop also absorbs
				// spurious wakeups.
				mSmallSnapDone = false;
				onNeedsDisplay();
				while (!mSmallSnapDone) {
					mSmallSnapShot.wait();
				}
			}

			if (mIsOnPause) {
				super.onPause();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mSnapShotSucc;
	}

	/**
	 * 对小地图窗口区域的截图
	 */
	public Bitmap smallScreenShot() {
		MapRenderer smallMapRenderer = mSmallMapRenderer;
		if (smallMapRenderer == null) {
			return null;
		}

		Bitmap bitmap = null;
		Bitmap realBitmap;

		try {
			Rect viewportOrg = mMapRenderer.getViewport();
			// Flips the viewport's vertical span against the main viewport height to get GL read
			// coordinates. Example: with height 1080 and small viewport (0, 540, 960, 1080), the
			// read rect is (0, 0, 960, 540).
			Rect reSize = new Rect(mSmallViewport.left,
					viewportOrg.height() - mSmallViewport.bottom, mSmallViewport.right,
					viewportOrg.height() - mSmallViewport.top);

			int width = reSize.width();
			int height = reSize.height();

			// Reuses the cached bitmap and recreates it if the soft reference was cleared or the
			// size changed.
			if (mSmallSnapBitmapReference == null || mSmallSnapBitmapReference.get() == null) {
				mSmallSnapBitmapReference = new SoftReference<Bitmap>(Bitmap.createBitmap(width,
						height, Bitmap.Config.ARGB_8888));
			}
			bitmap = mSmallSnapBitmapReference.get();

			if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
				bitmap.recycle();
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				mSmallSnapBitmapReference = new SoftReference<Bitmap>(bitmap);
			}

			// The buffer only ever grows; clear and limit below trim it to exactly width*height
			// pixels.
			if (mSmallPixelsBuffer == null || mSmallPixelsBuffer.capacity() < width * height) {
				mSmallPixelsBuffer = IntBuffer.wrap(new int[width * height]);
			}
			mSmallPixelsBuffer.clear();
			mSmallPixelsBuffer.limit(width * height);

			mNeedSmallSnapshot = true;

			boolean success = trySmallScreenShot(reSize, bitmap);

			mNeedSmallSnapshot = false;

			if (!success) {
				return null;
			}

			// A capture already at the real size is returned as is, with no scaled copy.
			if (bitmap.getWidth() == mBackgroundRealScreenWidth
					&& bitmap.getHeight() == mBackgroundRealScreenHeight) {
				return bitmap;
			}

			if (mSmallRealSnapBitmapReference == null
					|| mSmallRealSnapBitmapReference.get() == null) {
				mSmallRealSnapBitmapReference = new SoftReference<Bitmap>(Bitmap.createBitmap(
						mBackgroundRealScreenWidth, mBackgroundRealScreenHeight,
						Bitmap.Config.ARGB_8888));
			}
			realBitmap = mSmallRealSnapBitmapReference.get();

			if (realBitmap.getWidth() != mBackgroundRealScreenWidth
					|| realBitmap.getHeight() != mBackgroundRealScreenHeight) {
				realBitmap.recycle();
				realBitmap = Bitmap.createBitmap(mBackgroundRealScreenWidth,
						mBackgroundRealScreenHeight, Bitmap.Config.ARGB_8888);
				mSmallRealSnapBitmapReference = new SoftReference<Bitmap>(realBitmap);
			}

			Canvas canvas = new Canvas(realBitmap);
			Matrix matrix = new Matrix();
			// Scales the capture back to the real size, for example 1280x720 times 1.5 gives
			// 1920x1080.
			matrix.setScale((float) mBackgroundRealScreenWidth / (float) bitmap.getWidth(),
					(float) mBackgroundRealScreenHeight / (float) bitmap.getHeight());
			Paint paint = new Paint();
			paint.setAntiAlias(true);

			canvas.drawBitmap(bitmap,
					matrix, paint);
		} catch (Exception e) {
			// On failure the capture-size bitmap is returned, which may be null or only partly
			// filled.
			e.printStackTrace();
			return bitmap;
		} finally {
			// Always cleared, so later frames go back to normal drawing even after a failure.
			mNeedSmallSnapshot = false;
		}

		return realBitmap;
	}

	/**
	 * 是否允许后台截屏，不调用的话默认不允许
	 *
	 * @param enable
	 *            true为允许，false为不允许
	 */
	public void enableBackgroundScreenshot(boolean enable) {
		mEnableBackgroundScreenshot = enable;

		if (enable) {
			MapRenderer mapRenderer = mMapRenderer;
			MapRenderer smallMapRenderer = mSmallMapRenderer;
			if (mapRenderer != null && smallMapRenderer != null) {
				smallMapRenderer.copyMapState(mapRenderer);
			}
		}
		onNeedsDisplay();
	}

	/**
	 * 是否允许后台截屏
	 */
	public boolean isBackgroundScreenshotEnabled() {
		return mEnableBackgroundScreenshot;
	}

	/**
	 * Reallocates the buffers and capture bitmap only when the size changes. Both callers hold
	 * mSyncObject, since the GL thread reads these fields. When scaling is needed, the real image
	 * is created at the real size with a matrix that multiplies by the downscale factor.
	 */
	private void initBackgroundSnapshotParams(int width, int height, float backgroundScreenDpi) {
		if (mBackgroundScreenWidth != width || mBackgroundScreenHeight != height) {
			mBackgroundScreenWidth = width;
			mBackgroundScreenHeight = height;

			mBackgroundPixelTempBuffer = IntBuffer.wrap(new int[mBackgroundScreenWidth
					* mBackgroundScreenHeight]);
			mBackgroundPixelBuffer = IntBuffer.wrap(new int[mBackgroundScreenWidth
					* mBackgroundScreenHeight]);

			mBackgroundScreenRect = new Rect(0, 0, mBackgroundScreenWidth, mBackgroundScreenHeight);
			mBackgroundImage = Bitmap.createBitmap(mBackgroundScreenWidth, mBackgroundScreenHeight,
					Bitmap.Config.ARGB_8888);
		}

		if (mNeedBackgroundScale) {
			Bitmap bitmap = mBackgroundRealImage;
			if (bitmap == null
					|| (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
				bitmap = Bitmap.createBitmap(mBackgroundRealScreenWidth,
						mBackgroundRealScreenHeight, Bitmap.Config.ARGB_8888);

				mBackgroundRealMatrix = new Matrix();
				mBackgroundRealMatrix.setScale(backgroundScreenDpi, backgroundScreenDpi);
				mBackgroundPaint = new Paint();
				mBackgroundPaint.setAntiAlias(true);
				mBackgroundRealCanvas = new Canvas(bitmap);
			}
			mBackgroundRealImage = bitmap;
		} else if (mBackgroundRealImage != null) {
			mBackgroundRealImage = null;
		}
	}

	/**
	 * 设置后台绘制的屏幕的宽度高度
	 */
	public void setBackgroundScreenSize(int width, int height, float screenDpi) {
		NativeEnv.lockSync();

		synchronized (mSyncObject) {
			float backgroundScreenDpi = 1f;

			if (width > 0 && height > 0
					&& (mBackgroundRealScreenWidth != width || mBackgroundRealScreenHeight != height)) {
				int viewWidth = 0;
				int viewHeight = 0;

				int width2 = getWidth();
				int height2 = getHeight();

				if ((width > width2 || height > height2) && width2 != 0 && height2 != 0) {
					backgroundScreenDpi = Math.max(
							(float) width / (float) width2,
							(float) height / (float) height2);
					viewWidth = (int) (width / backgroundScreenDpi + 0.5f);
					viewHeight = (int) (height / backgroundScreenDpi + 0.5f);
					mNeedBackgroundScale = true;
				} else {
					viewWidth = width;
					viewHeight = height;
					mNeedBackgroundScale = false;
				}
				mBackgroundRealScreenWidth = width;
				mBackgroundRealScreenHeight = height;

				initBackgroundSnapshotParams(viewWidth, viewHeight, backgroundScreenDpi);
			}

			super.setSmallViewVisiable(false);

			mBackgroundRealScreenDpi = screenDpi;

			mSmallViewport.set(0, getHeight() - mBackgroundScreenHeight, mBackgroundScreenWidth,
					getHeight());
			mBackgroundScreenDpi = mBackgroundRealScreenDpi / backgroundScreenDpi;

			if (mSmallMapRenderer != null) {
				mSmallMapRenderer.setDpiFactor(mBackgroundScreenDpi);
				mSmallMapRenderer.setViewport(mSmallViewport, false);
			}

			MapRenderer mapRenderer = mMapRenderer;
			MapRenderer smallMapRenderer = mSmallMapRenderer;
			if (mapRenderer != null && smallMapRenderer != null) {
				smallMapRenderer.copyMapState(mapRenderer);
			}

			super.onNeedsDisplay();
		}

		NativeEnv.unlockSync();
	}

	/**
	 * 获取后台绘制的屏幕的Bitmap
	 *
	 * @return Bitmap，但是记住此Bitmap仅供显示使用，不要保存变量引用
	 */
	public Bitmap getBackgroundScreenBitmap() {
		if (mBackgroundImageValid) {
			if (mBackgroundImageChanged) {
				// 同步同时赋值
				synchronized (mSyncObject) {
					int[] tmpArray = mBackgroundPixelTempBuffer.array();
					int[] pixelArray = mBackgroundPixelBuffer.array();

					System.arraycopy(tmpArray, 0, pixelArray, 0, tmpArray.length);
					mBackgroundImageChanged = false;
				}

				convertPixelToBitmap(mBackgroundPixelBuffer, mBackgroundImage);

				synchronized (mSyncObject) {
					// 再缩放和绘制
					if (mNeedBackgroundScale && mBackgroundRealImage != null
							&& !mBackgroundRealImage.isRecycled() && !mBackgroundImage.isRecycled()) {
						mBackgroundRealCanvas.drawBitmap(
								mBackgroundImage,
								mBackgroundRealMatrix, mBackgroundPaint);
					}
				}
			}

			if (mNeedBackgroundScale && mBackgroundRealImage != null) {
				return mBackgroundRealImage;
			} else {
				return mBackgroundImage;
			}
		} else {
			return null;
		}

	}

	/**
	 * 后台绘图区域是否有改变，如果改变返回true，否则返回false
	 */
	public boolean isBackgroundScreenChanged() {
		// Only getBackgroundScreenBitmap clears this flag.
		return mBackgroundImageChanged;
	}

	public void setBackgroundSnapshotListener(BackgroundScreenshotListener listener) {
		// Holding the native lock keeps the listener from being swapped while onDrawFrame is
		// between its pre and post callbacks.
		NativeEnv.lockSync();

		mBackgroundScreenshotListener = listener;

		NativeEnv.unlockSync();
	}

}
