/*
 * A RelativeLayout that implements View.OnClickListener with an empty onClick; its three
 * constructors only pass their arguments to the superclass.
 */
package com.fenmerex.navi.viewer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ChatAudioView extends RelativeLayout implements View.OnClickListener {
    public ChatAudioView(Context context) {
        super(context);
    }

    public ChatAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {

    }
}
