/*
 * Holds a native mask drawer created for one masking method (none, stencil, FBO or clear) and
 * binds it to a Texture whose handle is passed to native code. The Java side keeps the Texture and
 * the method so they can be read back. setRect forwards drawing bounds only while the handle is
 * non-zero, and getHandle exposes the native handle to other code.
 */
package com.ellaza.map;

import android.graphics.Rect;

/**
 * 蒙版渲染器
 */
public class MaskDrawer {

    private static final String TAG = "[" + MaskDrawer.class.getSimpleName() + "]";
    private long mHandle = 0;
    private Texture mTexture = null;
    private int mMethod;

    /**
     * 实现蒙版的不同方式
     */
    public class Method {
        /**
         * <pre>不使用模板和FBO实现Mask</pre>
         */
        public static final int none = 0;
        /**
         * <pre>使用模板实现Mask</pre>
         */
        public static final int stencil = 1;
        /**
         * <pre>使用fbo实现Mask</pre>
         */
        public static final int fbo = 2;
        /**
         * <pre>清除之前创建的Mask</pre>
         */
        public static final int clear = 3;
    }


    /**
     * 创建蒙版渲染器
     *
     * @param texture 蒙版图片
     * @param method 蒙版实现方法
     * @see Method
     */
    public MaskDrawer(Texture texture, int method) {

        // The native object is created first because binding the texture needs its handle. texture
        // must be non-null here.
        mHandle = nativeCreate(method);
        mTexture = texture;
        nativeSetMaskWithTexture(mHandle, texture.getHandle());
        mMethod = method;
    }


    /**
     * 获取蒙版的图片
     *
     * @return 蒙版的图片
     */
    public Texture getTexture() {
        return mTexture;
    }

    /**
     * 设置蒙版的图片
     *
     * @param texture 蒙版的图片
     */
    public void setTexture(Texture texture) {
        mTexture = texture;
        nativeSetMaskWithTexture(mHandle, texture.getHandle());
    }

    /**
     * 设置蒙版图绘制的范围
     *
     * @param rect 蒙版图绘制的范围
     */
    public void setRect(Rect rect) {
        if (mHandle != 0) {
            // This sends the rect's edges, not its width and height. For example, Rect(10, 20,
            // 110, 70) sends 10, 20, 110, 70.
            nativeSetRect(mHandle, rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    /**
     * 获取蒙版的handle
     *
     * @return handle
     */
    public long getHandle() {
        return mHandle;
    }

    /**
     * 获取实现蒙版的不同方式，{@link MaskDrawer.Method}
     *
     * @return 实现蒙版的不同方式
     * @see MaskDrawer.Method
     */
    public int getMethod() {
        return mMethod;
    }

    private native static long nativeCreate(int method);

    private native static void nativeSetMaskWithTexture(long handle, long textureHandle);

    private native static void nativeSetRect(long handle, int left, int top, int right, int bottom);
}
