/*
 * Wraps a native map mark, identified by a long handle, and forwards reads and writes of its
 * title, subtitle, position, clickability, visibility, tag, selection and callout to static native
 * methods. Every public accessor follows one pattern: it skips the work when the handle is zero,
 * takes the global NativeEnv sync lock, checks the handle again, calls native code, then releases
 * the lock. mHandle is never given a non-zero value in this class; subclasses set it. After
 * setInvalid resets it to zero, every accessor does nothing and returns null, false or -1.
 * Position is exchanged in either map pixel or NDS coordinates, chosen by a boolean passed to the
 * same pair of native methods.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

/**
 * Mark
 */
public abstract class Mark {

    private static final String TAG = "[" + Mark.class.getSimpleName() + "]";

    /**
     * Zero means no native object. The field is volatile so that the unlocked first check in each
     * accessor sees a reset made on another thread.
     */
    protected volatile long mHandle = 0;

    protected volatile boolean mCreated = false;

    /**
     * 设置Mark是否已经创建
     */
    protected void setCreated(boolean created) {
        mCreated = created;
    }

    /**
     * 设置handle无效
     */
    protected void setInvalid() {
        // After this, accessors stop making native calls, and a thread already waiting on the lock
        // sees zero when it checks again.
        mHandle = 0;
    }

    /**
     * 设置 mark 的标题
     */
    public void setTitle(final String title) {
        // This cheap unlocked test comes first, so an invalid mark never contends for the global
        // native lock.
        if (mHandle != 0) {
            NativeEnv.lockSync();
            // The handle is checked again after the lock is taken because it may have been zeroed
            // while this thread waited, and a zero handle must not reach native code.
            if (mHandle != 0) {
                nativeSetTitle(mHandle, title);
            }
            NativeEnv.unlockSync();
        }
    }

    /**
     * 获取 mark 的标题
     *
     * @return mark 标题
     */
    public String getTitle() {
        // This stays null when the mark has no handle, so callers must be ready for a null title.
        String retStr = null;
        if (mHandle != 0) {
            NativeEnv.lockSync();
            if (mHandle != 0) {
                retStr = nativeGetTitle(mHandle);
            }
            NativeEnv.unlockSync();
        }
        return retStr;
    }

    /**
     * 设置 mark 的子标题
     *
     * @param 子标题
     */
    public void setSubtitle(final String subtitle) {
        if (mHandle != 0) {
            NativeEnv.lockSync();
            if (mHandle != 0) {
                nativeSetSubtitle(mHandle, subtitle);
            }
            NativeEnv.unlockSync();
        }
    }

    /**
     * 获取 mark 的子标题
     *
     * @return 子标题
     */
    public String getSubtitle() {
        String retStr = null;
        if (mHandle != 0) {
            NativeEnv.lockSync();
            if (mHandle != 0) {
                // As with the title, a missing handle leaves this null.
                retStr = nativeGetSubtitle(mHandle);
            }
            NativeEnv.unlockSync();
        }
        return retStr;
    }

    /**
     * 设置 mark 的位置，使用的是图Px坐标系
     *
     * @param 位置
     */
    public void setPosition(final Point position) {
        if (mHandle != 0) {
            NativeEnv.lockSync();
            if (mHandle != 0) {
                // Passing false selects map pixel coordinates. position must be non-null once a
                // handle exists, or reading x throws a NullPointerException.
                nativeSetPosition(mHandle, position.x, position.y, false);
            }
            NativeEnv.unlockSync();
        }
    }

    /**
     * 获取 mark 的位置，使用的是图Px坐标系
     */
    public Point getPosition() {
        Point point = null;
        if (mHandle != 0) {
            NativeEnv.lockSync();
            if (mHandle != 0) {
                // The native getter returns a plain Object for both coordinate systems. With isNds
                // false, this cast assumes the pixel variant returns a Point.
                point = (Point) nativeGetPosition(mHandle, false);
            }
            NativeEnv.unlockSync();
        }
        return point;
    }

    /**
     * 设置 mark 的位置，使用的是NDS坐标系
     *
     * @param 位置
     */
    public void setPositionNds(final NdsPoint position) {
        if (mHandle != 0) {
            NativeEnv.lockSync();
            if (mHandle != 0) {
                // Passing true selects NDS coordinates; the same native setter serves both
                // systems.
                nativeSetPosition(mHandle, position.x, position.y, true);
            }
            NativeEnv.unlockSync();
        }
    }

    /**
     * 获取 mark 的位置，使用的是NDS坐标系
     */
    public NdsPoint getPositionNds() {
        NdsPoint point = null;
        if (mHandle != 0) {
            NativeEnv.lockSync();
            if (mHandle != 0) {
                // Here the cast assumes the NDS variant returns an NdsPoint.
                point = (NdsPoint) nativeGetPosition(mHandle, true);
            }
            NativeEnv.unlockSync();
        }
        return point;
    }

    /**
     * 设置 mark 是否可点击
     *
     * @param 是否可点击
     */
    public void setClickable(boolean clickable) {
        if (mHandle != 0) {
            NativeEnv.lockSync();
            if (mHandle != 0) {
                nativeSetClickable(mHandle, clickable);
            }
            NativeEnv.unlockSync();
        }
    }

    /**
     * mark 是否已经设置可点击
     */
    public boolean isClickable() {
        // This defaults to false without a handle, so a missing handle looks the same as a mark
        // that is not clickable.
        boolean ret = false;
        if (mHandle != 0) {
            NativeEnv.lockSync();
            if (mHandle != 0) {
                ret = nativeIsClickable(mHandle);
            }
            NativeEnv.unlockSync();
        }
        return ret;
    }

    /**
     * 设置 mark 是否隐藏
     *
     * @param hidden 是否隐藏
     */
    public void setHidden(boolean hidden) {
        if (mHandle != 0) {
            NativeEnv.lockSync();
            if (mHandle != 0) {
                nativeSetHidden(mHandle, hidden);
            }
            NativeEnv.unlockSync();
        }
    }

    /**
     * mark 是否已经设置隐藏
     */
    public boolean isHidden() {
        boolean ret = false;
        if (mHandle != 0) {
            NativeEnv.lockSync();
            // Without a handle this reports false, the same as a visible mark.
            if (mHandle != 0) {
                ret = nativeIsHidden(mHandle);
            }
            NativeEnv.unlockSync();
        }
        return ret;
    }

    /**
     * 设置 mark 的标记值，可用于赋值给自定义的结构
     *
     * @param tag 标记值
     */
    public void setTag(int tag) {
        if (mHandle != 0) {
            NativeEnv.lockSync();
            if (mHandle != 0) {
                nativeSetTag(mHandle, tag);
            }
            NativeEnv.unlockSync();
        }
    }

    /**
     * 获取 mark 的标记值，可用于赋值给自定义的结构
     *
     * @return 标记值
     */
    public int getTag() {
        if (mHandle != 0) {
            NativeEnv.lockSync();
            int ret = 0;
            if (mHandle != 0) {
                ret = nativeGetTag(mHandle);
            }
            NativeEnv.unlockSync();
            return ret;
        }
        // -1 means the handle was already zero on entry. If the handle becomes zero while this
        // thread waits for the lock, the inner default of 0 is returned instead.
        return -1;
    }

    /**
     * mark 点是否已经被选中
     * @return 是否被选中
     */
    public boolean isSelected() {
        // Without a handle this reports not selected.
        boolean isSelected = false;
        if (mHandle != 0) {
            NativeEnv.lockSync();
            if (mHandle != 0) {
                isSelected = nativeIsSelected(mHandle);
            }
            NativeEnv.unlockSync();
        }
        return isSelected;
    }

    /**
     * 设置 mark点 气泡显示\隐藏
     * @param show 是否显示
     */
    public void showCallout(boolean show) {
        if (mHandle != 0) {
            NativeEnv.lockSync();
            if (mHandle != 0) {
                nativeShowCallout(mHandle, show);
            }
            NativeEnv.unlockSync();
        }
    }

    /**
     * 获取 mark 的气泡样式
     *
     * @return 样式
     */
    public CalloutStyle getCalloutStyle() {
        // Without a handle the caller receives null instead of a style.
        CalloutStyle style = null;
        if (mHandle != 0) {
            NativeEnv.lockSync();
            if (mHandle != 0) {
                style = nativeGetCalloutStyle(mHandle);
            }
            NativeEnv.unlockSync();
        }
        return style;
    }

    /**
     * 设置 mark 的气泡样式
     *
     */
    public void setCalloutStyle(CalloutStyle style) {
        if (mHandle != 0) {
            NativeEnv.lockSync();
            if (mHandle != 0) {
                // The style is flattened into primitives for the native call: two sizes, four
                // colours, the left and right icons as resource ids, and the anchor's x and y.
                // Both style and style.anchor must be non-null.
                nativeSetCalloutStyle(mHandle, style.titleSize, style.subtitleSize,
                        style.titleColor, style.subtitleColor, style.titleColorHighlighted,
                        style.subtitleColorHighlighted, style.leftIcon, style.rightIcon,
                        style.anchor.getX(),style.anchor.getY());
            }
            NativeEnv.unlockSync();
        }
    }

    /**
     * 设置 mark 标题
     *
     * @param 标题
     */
    private native static void nativeSetTitle(long handle, String title);

    /**
     * 获取 mark 标题
     *
     * @return 标题
     */
    private native static String nativeGetTitle(long handle);

    /**
     * 设置 mark 子标题
     *
     * @param 子标题
     */
    private native static void nativeSetSubtitle(long handle, String subtitle);

    /**
     * 获取 mark 子标题
     *
     * @return 子标题
     */
    private native static String nativeGetSubtitle(long handle);

    /**
     * 设置 mark 的坐标
     *
     * @param isNds 是NDS坐标系还是图Px坐标系坐标
     */
    private native static void nativeSetPosition(long handle, int x, int y, boolean isNds);

    /**
     * 获取 mark 坐标
     *
     * @param isNds 是NDS坐标系还是图Px坐标系坐标
     * @return 坐标
     */
    private native static Object nativeGetPosition(long handle, boolean isNds);

    /**
     * 设置 mark 是否可点击
     *
     * @param 是否可点击
     */
    private native static void nativeSetClickable(long handle, boolean clickable);

    /**
     * 获取 mark 是否可点击
     *
     * @return 是否可点击
     */
    private native static boolean nativeIsClickable(long handle);

    /**
     * 设置 mark 是否隐藏
     *
     * @param 是否隐藏
     */
    private native static void nativeSetHidden(long handle, boolean hidden);

    /**
     * 获取 mark 是否隐藏
     *
     * @return 是否隐藏
     */
    private native static boolean nativeIsHidden(long handle);

    /**
     * 设置 mark 的标记值，可用于赋值给自定义的结构
     *
     * @param tag 标记值
     */
    private native static void nativeSetTag(long handle, int tag);

    /**
     * 获取 mark 的标记值，可用于赋值给自定义的结构
     *
     * @return 标记值
     */
    private native static int nativeGetTag(long handle);

    /**
     * mark 点是否已经被选中
     * @return 是否被选中
     */
    private native static boolean nativeIsSelected(long handle);

    /**
     * 设置 mark点 气泡显示\隐藏
     * @param show 是否显示
     */
    private native static void nativeShowCallout(long handle, boolean show);

    /**
     * 获取 mark 的气泡样式
     *
     * @return 样式
     */
    private native static CalloutStyle nativeGetCalloutStyle(long handle);

    /**
     * 设置 mark 的气泡样式
     *
     */
    private native static void nativeSetCalloutStyle(long handle, int titleSize,
                                                     int subtitleSize, int titleColor, int subtitleColor,
                                                     int titleColorHighlighted, int subtitleColorHighlighted,
                                                     int leftResourceId, int rightResourceId,
                                                     float anchorX, float anchorY);
}
