/*
 * Draws the speed set through setSpeed, which also triggers a repaint. onDraw goes through
 * drawContent, which subclasses can override to add content below the disc while still calling
 * drawSpeed.
 */
package com.fenmerex.navi.util.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.android.mapbarmap.core.util.LayoutUtils;

/**
 * The car's speed in km/h on a white disc; expanded, it has room below for more (subclasses draw
 * the content).
 */
public class MySpeedView extends View {
    protected boolean expanded;
    private int speed;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MySpeedView(Context context) {
        super(context);
    }

    public MySpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    protected void drawContent(Canvas canvas) {
        drawSpeed(canvas);
    }

    /** The disc with the speed, at the top. */
    protected void drawSpeed(Canvas canvas) {
        // The radius is half the smaller of the view width and 58dp, so the disc never exceeds the
        // width. For example, a width of 100px with 58dp at 116px gives r = 50, a disc centred at
        // (50, 50) that touches the top edge.
        float r = Math.min(getWidth(), LayoutUtils.dp2px(58)) / 2f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, r, r, paint);
        paint.setColor(Color.rgb(0x21, 0x21, 0x21));
        paint.setTextAlign(Paint.Align.CENTER);
        // The text sizes follow r: with r = 50 the number is 40px on baseline 55, and the unit is
        // 15px on baseline 77.5.
        paint.setTextSize(r * 0.8f);
        canvas.drawText(String.valueOf(speed), getWidth() / 2f, r * 1.1f, paint);
        paint.setTextSize(r * 0.3f);
        canvas.drawText("km/h", getWidth() / 2f, r * 1.55f, paint);
    }
}
