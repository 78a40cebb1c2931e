// Stand-in for the GL surfaces of the navigation engine (native library libsdk.so): a frame is
// drawn on a bitmap (the current thread's canvas), and the GL10 the engine hands out reads that
// bitmap's pixels with glReadPixels, in GL's order (RGBA bytes, bottom row first); other GL calls
// do nothing.
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class SoftGL {
    private static final ThreadLocal<Canvas> CANVAS = new ThreadLocal<Canvas>();

    /** The canvas of the frame being drawn on this thread, null outside a frame. */
    public static Canvas canvas() {
        return CANVAS.get();
    }

    /** Makes the bitmap the thread's frame (null ends it). */
    public static void bind(Bitmap frame) {
        CANVAS.set(frame == null ? null : new Canvas(frame));
    }

    /** A GL10 reading the bitmap's pixels. */
    public static GL10 gl(final Bitmap frame) {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] a) {
                        if (m.getName().equals("glReadPixels")) {
                            readPixels(frame, (Integer) a[0], (Integer) a[1], (Integer) a[2], (Integer) a[3], (Buffer) a[6]);
                        }
                        Class<?> r = m.getReturnType();
                        return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
                    }
                });
    }

    private static void readPixels(Bitmap frame, int x, int y, int w, int h, Buffer buffer) {
        IntBuffer out = (IntBuffer) buffer;
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int fx = x + col, fy = frame.getHeight() - 1 - (y + row);
                int c = fx < frame.getWidth() && fy >= 0 ? frame.getPixel(fx, fy) : 0;
                out.put((c & 0xFF00FF00) | ((c & 0xFF) << 16) | ((c >> 16) & 0xFF));
            }
        }
    }

    /** Pixels as glReadPixels gives them into the bitmap (same size). */
    public static void toBitmap(IntBuffer pixels, Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] argb = new int[w * h];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int c = pixels.get(row * w + col);
                argb[(h - 1 - row) * w + col] = (c & 0xFF00FF00) | ((c & 0xFF) << 16) | ((c >> 16) & 0xFF);
            }
        }
        bitmap.setPixels(argb, 0, w, 0, 0, w, h);
    }
}
