/*
 * Lays out visible children in rows, left to right, starting a new row when the next child would
 * pass the available width, and scrolls the rows vertically by drag and fling. onMeasure fills
 * lines and lineHeights, which onLayout reads to place children and total contentHeight, so
 * measure has to run before layout. Touch input drives a Scroller, and computeScroll applies its
 * position clamped to contentHeight − viewHeight. Gaps between children and between rows come from
 * styled attributes.
 */
package com.fenmerex.navi.viewer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.ellaza.android.mapbarmap.R;

import java.util.ArrayList;

public class FlowLayout extends ViewGroup {
	private Scroller scroller;
	/**
	 * Rebuilt on every measure; lineHeights.get(i) is the height of lines.get(i).
	 */
	ArrayList<View> currentLine = new ArrayList<View>();
	ArrayList<ArrayList<View>> lines = new ArrayList<ArrayList<View>>();
	ArrayList<Integer> lineHeights = new ArrayList<Integer>();
	private float downX;
	private float downY;
	private float lastY;
	private int maxFlingVelocity;
	private int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private int touchSlop = 0;
	
	/**
	 * viewHeight is set in onMeasure and contentHeight in onLayout; the difference is the highest
	 * scroll position.
	 */
	private int viewHeight = 0;
	private int contentHeight = 0;
	private int horizontalMargin = 0;
	private int lineMargin = 0;
	private int startScrollY = 0;
 

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			final TypedArray mTypedArray = context.obtainStyledAttributes(
					attrs, R.styleable.fdnavi_FlowLayout);
			horizontalMargin = mTypedArray
					.getDimensionPixelSize(
							R.styleable.fdnavi_FlowLayout_fdnavi_insideMargin,
							0);
			lineMargin = mTypedArray
					.getDimensionPixelSize(
							R.styleable.fdnavi_FlowLayout_fdnavi_lineMargin,
							0);
		}
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		// Flings are capped at half the system maximum velocity.
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity() / 2;
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		
		// The value read above is replaced by 0, which is what the fling call receives.
		minFlingVelocity = 0;
	}

	private void resetLines() {
		currentLine = new ArrayList<View>();
		lines = new ArrayList<ArrayList<View>>();
		lineHeights = new ArrayList<Integer>();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 获取宽度的测量模式
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		// 获取宽度的测量大小
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		resetLines();

		int lineWidth = 0;
		int lineHeight = 0;
		int allHeight = 0;
		int allWidth = 0;
		int realChildCount = getRealChildCount();
		int visibleCount = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.VISIBLE) {
				continue;
			}
			visibleCount++;
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// 如果加入当前组件的宽度超出了最大宽度，那么记录（allHeight,allWidth,lineHeight,lineWidth）并换行
			if (horizontalMargin + lineWidth + child.getMeasuredWidth() > widthSpecSize) {// 换行
				// The row closes because this child would not fit. With width 300 and a 10 px gap,
				// children of 100 give checks 110, 220 and 330, so the third starts a new row. If
				// one child is too wide for a still-empty row, an empty row of height 0 is closed
				// first.
				allWidth = Math.max(allWidth, lineWidth);
				allHeight = allHeight + lineHeight + lineMargin;
				lineHeights.add(lineHeight);
				lines.add(currentLine);
				currentLine = new ArrayList<View>();

				// 重置上一行
				lineHeight = 0;
				lineWidth = 0;
			}
			// Each child adds its width plus one gap, matching onLayout, which puts a gap before
			// every child.
			lineWidth += child.getMeasuredWidth() + horizontalMargin;
			// MATCH_PARENT-height children don't set the row height; they are stretched to it
			// afterwards.
			if (child.getLayoutParams().height != LayoutParams.MATCH_PARENT) {
				lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			}
			currentLine.add(child);
			
			// The last visible child closes the final row, so that row reaches lines too.
			if (visibleCount == realChildCount) {
				allWidth = Math.max(allWidth, lineWidth);
				allHeight = allHeight + lineHeight + lineMargin;
				lineHeights.add(lineHeight);
				lines.add(currentLine);
				currentLine = new ArrayList<View>();
			}
		} 
		remeasureMatchParentChildren(widthMeasureSpec, heightMeasureSpec);

		int measuredWidth = widthSpecMode == MeasureSpec.EXACTLY ? widthSpecSize
				: allWidth;
		int measuredHeight = heightSpecMode == MeasureSpec.EXACTLY ? heightSpecSize
				: allHeight;
		// Every row added a trailing gap, so one is taken off, even from an EXACTLY height: two
		// rows of 40 with an 8 px gap give 96 − 8 = 88.
		measuredHeight = (viewHeight = measuredHeight - lineMargin);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	private void remeasureMatchParentChildren(int widthMeasureSpec,
			int heightMeasureSpec) {
		for(int i = 0; i < lines.size();++i){
			ArrayList<View> line = lines.get(i);
			for(int j = 0; j < line.size();++j){
				View view = line.get(j);
				if(view.getLayoutParams().height == LayoutParams.MATCH_PARENT){
					int newWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, view.getLayoutParams().width);
					// A positive size gives an exact spec, so the child gets exactly its row's
					// height.
					int newHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, lineHeights.get(i));
					view.measure(newWidthMeasureSpec, newHeightMeasureSpec);
				}
			}
		} 
	}

	/**
	 * Counts only VISIBLE children; onMeasure uses this count to find the last visible child.
	 */
	private int getRealChildCount() {
		int childCount = getChildCount();
		int realChildCount = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				realChildCount++;
			}
		}
		return realChildCount;
	}

	/**
	 * Children are top-aligned in their row. Rows of 40 and 30 with an 8 px gap put the second row
	 * at y 48 and make contentHeight 86.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int y = 0;
		for(int i = 0; i < lines.size();++i){
			ArrayList<View> line= lines.get(i);
			int x = 0;
			for(int j = 0; j < line.size();++j){
				View view = line.get(j);
                view.layout(x+horizontalMargin, y, horizontalMargin+x+view.getMeasuredWidth(), y+view.getMeasuredHeight());
                x = x + view.getMeasuredWidth() + horizontalMargin; 
			}
			y+=lineHeights.get(i) + lineMargin;
		}
		contentHeight = y;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			
			float dCurrent = event.getX() - downX;
			float dxCurrent = event.getY() - downY;
			// dxCurrent holds the vertical distance and dCurrent the horizontal; only a mostly
			// vertical move past the touch slop is taken from the children.
			if (Math.abs(dxCurrent) > Math.abs(dCurrent)) {
				if (Math.abs(dxCurrent) > touchSlop)
					return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Obtained on the first event and recycled on UP or CANCEL.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float offestY = event.getY();
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moves up, which raises the scroll position.
				float deltaY = lastY - offestY;
				startScrollY = getScrollY();
				// Each move starts a 250 ms scroll from the previous target, clamped first to 0
				// and then to contentHeight − viewHeight, so deltas add up.
				int scrollY = scroller.getFinalY() >= 0?scroller.getFinalY():0;
				scrollY = scrollY > contentHeight -viewHeight?contentHeight-viewHeight:scrollY;
				scroller.startScroll(0, scrollY, 0, (int)deltaY, 250);
				invalidate();
				lastY = offestY;
				break;
			case MotionEvent.ACTION_UP: 
				velocityTracker.computeCurrentVelocity(1000,maxFlingVelocity);
				int velocityY = (int)velocityTracker.getYVelocity();
				scrollY = scroller.getFinalY() >= 0?scroller.getFinalY():0;
				scrollY = scrollY > contentHeight -viewHeight?contentHeight-viewHeight:scrollY;
				// The velocity is negated because content moves opposite to the finger;
				// minFlingVelocity and maxFlingVelocity fill the minimum and maximum Y bounds, and
				// computeScroll clamps again.
				scroller.fling(0, scrollY, 0, -velocityY,
		                0, 0, minFlingVelocity, maxFlingVelocity);
				invalidate();
				recycleVelocityTracker();
				break;
			case MotionEvent.ACTION_CANCEL:
				recycleVelocityTracker();
				break;
		}
		return super.onTouchEvent(event);
	}
	private void recycleVelocityTracker() {
		if(velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
	@Override
	public void computeScroll() {
		super.computeScroll();
		// Each frame advances the scroller, clamps to the range used by the touch code, scrolls
		// there and posts another invalidate until the animation ends.
		if (scroller.computeScrollOffset()) {
			int scrollerY =  scroller.getCurrY();
			scrollerY = scrollerY < 0?0:scrollerY;
			scrollerY = scrollerY > contentHeight -viewHeight?contentHeight-viewHeight:scrollerY;
			scrollTo(0, scrollerY);
			postInvalidate();
		}
	}

}
