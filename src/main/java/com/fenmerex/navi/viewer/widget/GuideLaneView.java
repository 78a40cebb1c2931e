/*
 * Builds the lane strip as a row of child views from the lane ids the base class passes in. Each
 * lane gets one icon view of fixed size. A thin separator view goes before every lane except the
 * first.
 */
package com.fenmerex.navi.viewer.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ellaza.android.mapbarmap.core.util.LayoutUtils;
import com.ellaza.navi.LaneDetector;
import com.ellaza.navi.LaneView;

/**
 * The guide page's lanes: one icon a lane on the lane background, separators between them.
 */
public class GuideLaneView extends LaneView {
    public GuideLaneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void layout(LaneDetector.LaneIconId[] laneIds) {
        // A null array adds nothing. An empty array also adds nothing, because the loop never
        // runs.
        if (laneIds == null) {
            return;
        }
        int w = LayoutUtils.dp2px(32), h = LayoutUtils.dp2px(40);
        for (int i = 0; i < laneIds.length; i++) {
            // Three lanes give icon, separator, icon, separator, icon: five views in all.
            if (i > 0) {
                addView(createView(mSepBitmap, LayoutUtils.dp2px(2), h, false));
            }
            addView(createView(getBitmap(laneIds[i]), w, h, false));
        }
    }
}
