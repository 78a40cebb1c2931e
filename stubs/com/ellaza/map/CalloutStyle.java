// Stand-in for the navigation engine's callout style record (native library libsdk.so): the sizes,
// colours, icons and anchor of a mark's callout.
package com.ellaza.map;

import android.graphics.PointF;

public class CalloutStyle {
    public int titleSize, subtitleSize;
    public int titleColor, subtitleColor, titleColorHighlighted, subtitleColorHighlighted;
    public int leftIcon, rightIcon;
    public Anchor anchor = new Anchor();

    /** The callout's anchor, a fraction of its size. */
    public static class Anchor extends PointF {
        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }
}
