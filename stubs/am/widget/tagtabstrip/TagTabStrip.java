// Stand-in for am.widget.tagtabstrip.TagTabStrip (AlexMofer's TagTabStrip, JCenter only; the app
// calls it under obfuscated method names): a row of dots, one per pager page, the current one
// filled; a(ViewPager) binds it to the pager, a(int) moves to a page.
package am.widget.tagtabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class TagTabStrip extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;

    public TagTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    public void a(int position) {
        if (pager != null) {
            pager.setCurrentItem(position, false);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        float r = getHeight() / 4f, step = r * 4, x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == pager.getCurrentItem() ? 0xFF3F7FFF : 0xFFBBBBBB);
            canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
        }
    }
}
