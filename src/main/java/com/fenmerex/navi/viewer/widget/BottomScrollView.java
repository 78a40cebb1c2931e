/*
 * Reports over-scrolling to a single listener: whenever the new vertical position is above zero,
 * the listener gets clampedY, which is true when the scroll was held at the bottom edge.
 */
package com.fenmerex.navi.viewer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class BottomScrollView extends ScrollView {
	
	private OnScrollToBottomListener listener;
	
	public BottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomScrollView(Context context) {
		super(context); 
	}

	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) { 
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		
		if (scrollY > 0 && listener != null) { 
			listener.onScrollToBottom(clampedY);
		}
	}

	/**
	 * Replaces any earlier listener; null stops the reports.
	 */
	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
		this.listener = listener;
	}

	public interface OnScrollToBottomListener{
		public void onScrollToBottom(boolean b);
	}
}
