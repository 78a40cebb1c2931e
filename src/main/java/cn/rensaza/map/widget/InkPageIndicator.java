/*
 * Draws one dot per page of a ViewPager2's adapter, with the selected page in its own colour. An
 * OnPageChangeCallback keeps current in step and triggers a redraw. The page count is read from
 * the adapter at each measure and draw, and is 0 without a pager or adapter.
 */
package cn.rensaza.map.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * A row of page dots under a ViewPager2, the current page's dot filled.
 */
public class InkPageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Slot size in px, 6dp: each page gets a slot 2*dot wide, and the view is dot tall.
     */
    private final float dot = getResources().getDisplayMetrics().density * 6;
    private ViewPager2 viewPager;
    private int current;

    public InkPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager2 viewPager) {
        this.viewPager = viewPager;
        current = viewPager.getCurrentItem();
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        // Re-measures so the width fits the pager's page count.
        requestLayout();
    }

    private int getPageCount() {
        RecyclerView.Adapter<?> adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Example: density 2 gives dot 12, so 5 pages need 120 px plus padding.
        int width = (int) (count * dot * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) dot + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        // Starts at the centre of the first slot, with the row centred in the real width; the
        // radius is dot/2, so neighbouring dots are one dot apart.
        float x = (getWidth() - count * dot * 2) / 2 + dot, y = getHeight() / 2f;
        for (int i = 0; i < count; i++, x += dot * 2) {
            paint.setColor(i == current ? Color.parseColor("#3C69EF") : Color.parseColor("#BDBDBD"));
            canvas.drawCircle(x, y, dot / 2, paint);
        }
    }
}
