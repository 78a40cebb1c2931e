/*
 * A MySpeedView variant that draws only the speed reading, in a fixed-size box whose height
 * follows the inherited expanded flag.
 */
package com.fenmerex.navi.util.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.ellaza.android.mapbarmap.core.util.LayoutUtils;

public class MyWanderSpeedView extends MySpeedView {


    public MyWanderSpeedView(Context context) {
        super(context);
    }

    public MyWanderSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWanderSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignores the parent's measure specs. The view is always 68dp wide, and 58dp tall when
     * collapsed or 141dp tall when expanded.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;
        if (!expanded) {
            w = LayoutUtils.dp2px(68.0F);
            h = LayoutUtils.dp2px(58.0F);
        } else {
            w = LayoutUtils.dp2px(68.0F);
            h = LayoutUtils.dp2px(141.0F);
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Draws only the speed, in place of the parent's content drawing.
        drawSpeed(canvas);
    }


}
