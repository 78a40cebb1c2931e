package com.ellaza.android.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A bar of tabs over the pages; it can leave room for the status bar at its top.
 */
public class TabArea extends LinearLayout {
    public TabArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaddingTop(boolean needPadding) {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int top = needPadding && id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }
}
