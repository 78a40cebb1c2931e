/*
 * Draws a horizontal pill-shaped meter: a full-width rounded background in a solid resource color,
 * then a rounded bar from the left edge covering drawValue of the width, filled with a six-color
 * gradient. onMeasure has to run before onDraw, because it sets the size, the corner radii and the
 * width-spanning gradient that onDraw uses.
 */
package com.fenmerex.navi.viewer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.fenmerex.navi.utils.ResourceUtils;
import com.ellaza.android.mapbarmap.R;

public class LinGradientView extends View {
    private Paint paint;
    private LinearGradient gradient;
    private int viewWidth;
    private int viewHeight;
    int[] gradientColors = new int[]{Color.parseColor("#00b163"),Color.parseColor("#f9d02b"),
            Color.parseColor("#f9ab2b"),Color.parseColor("#ff5e5a"),
            Color.parseColor("#f31d20"),Color.parseColor("#701200")};
    /**
     * There is one stop position per entry in gradientColors; the two arrays must stay the same
     * length for LinearGradient.
     */
    float[] gradientStops = new float[]{0.125f,0.25f,0.375f,0.5f,0.75f,1f};

    private float drawValue = 0.5f;
    Path progressPath = new Path();
    RectF progressRect = new RectF();
    Path backgroundPath = new Path();
    RectF backgroundRect = new RectF();


    public LinGradientView(Context context){
        super(context);
        initPaint();
    }

    public LinGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();

    }

    public LinGradientView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL );
        // This gradient only serves until onMeasure replaces it with one fitted to the measured
        // width.
        gradient= new LinearGradient(0,300,1000,300,gradientColors,gradientStops, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    float[] radii;
    @Override
    protected void onMeasure(int widthMeasureSpec , int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec , heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Every radius (x and y for four corners) is half the height, so the ends are semicircles;
        // integer division rounds down, e.g. height 21 gives 10.
        radii = new float[]{viewHeight/2,viewHeight/2,viewHeight/2,viewHeight/2,viewHeight/2,viewHeight/2,viewHeight/2,viewHeight/2};
        // The gradient spans the whole view, not the filled part, so the bar's right end takes the
        // color at its absolute position: at drawValue 0.5 it ends on the color of the 0.5 stop.
        gradient = new LinearGradient(0,0,viewWidth,0,gradientColors,gradientStops, Shader.TileMode.CLAMP);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shader is cleared so the background uses the plain color, then restored before the
        // bar is drawn.
        paint.setShader(null);
        paint.setColor(ResourceUtils.getColor(R.color.fdnavi_search_list_item_press_color));
        backgroundRect.set(0,0,viewWidth,viewHeight);
        backgroundPath.reset();
        backgroundPath.addRoundRect(backgroundRect,radii, Path.Direction.CW);
        canvas.drawPath(backgroundPath,paint);
        paint.setShader(gradient);
        // Example: width 400, height 20 and drawValue 0.3 give a bar 120 px wide with 10 px
        // corners.
        progressRect.set(0,0,drawValue*viewWidth,viewHeight);
        progressPath.reset();
        progressPath.addRoundRect(progressRect,radii, Path.Direction.CW);
        canvas.drawPath(progressPath,paint);
    }

    /**
     * Clamps the value to 0 to 1; nothing is invalidated here, so the new value appears on the
     * next draw.
     */
    public void setDrawValue(float value) {
        if(value < 0){
            value = 0;
        }else if(value > 1){
            value = 1;
        }
        this.drawValue = value;
    }

    public void reset() {
    }
}
