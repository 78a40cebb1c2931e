/*
 * Draws a filled circle, a thin ring of another colour just inside its edge, and a white label
 * centred in it, all sized from the measured width. Both colours are strings from styled
 * attributes, falling back to fixed hex values, and are parsed on every draw; the label comes from
 * an attribute or setText. onMeasure stores the centre and radius that onDraw reads.
 */
package com.fenmerex.navi.viewer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.android.mapbarmap.R;

public class AnnulusView extends View{

    private float centerX;
    private float centerY;
    private float radius;//半径
    private String circleColor;
    private String ringColor;
    private String circleText;
    /**
     * One paint serves fill, ring and text; onDraw puts the style back to FILL after the ring so
     * the next draw's inner circle is filled again.
     */
    private Paint paint = new Paint();
    private Context context;

    public AnnulusView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public AnnulusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public AnnulusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        paint.setAntiAlias(true);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,  R.styleable.fdnavi_AnnulusView);
        circleColor = a.getString(R.styleable.fdnavi_AnnulusView_fdnavi_circleColor);
        if (TextUtils.isEmpty(circleColor)) {
            circleColor = "#6abdff";
        }
        ringColor = a.getString(R.styleable.fdnavi_AnnulusView_fdnavi_ringColor);
        if (TextUtils.isEmpty(ringColor)) {
            ringColor = "#ffffff";
        }
        circleText = a.getString(R.styleable.fdnavi_AnnulusView_fdnavi_circleText);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.parseColor(circleColor));//设置内部圆的颜色
        // 画出内部填充色
        canvas.drawCircle(centerX, centerY, radius - dp2px(context, 1), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor(ringColor));//设置圆环的颜色
        paint.setStrokeWidth(2);
        // 画出圆环
        canvas.drawCircle(centerX,centerY,radius - dp2px(context, 2), paint);
        paint.setStyle(Paint.Style.FILL);
        // The label is centred horizontally by its trimmed width, and its baseline sits half the
        // text size below the centre, less 1 dp.
        float textsize = measureTextSize(circleText);
        paint.setTextSize(textsize);
        paint.setColor(Color.WHITE);
        //中心点居中
        int textWidth = measureTextWidth(paint, circleText.trim());

        // 测定字体baseline
        canvas.drawText(circleText, centerX - textWidth / 2, centerY + (textsize/2) - dp2px(context,1), paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = getMeasuredWidth() / 2;//圆心的x坐标
        centerY = getMeasuredHeight() / 2;//圆心的y坐标
        // Integer halving, then one pixel added. Example: width 100 px at density 2 gives radius
        // 51, so the fill is drawn at 51 − 2 = 49 and the ring at 51 − 4 = 47.
        radius = getMeasuredWidth() / 2 + 1;//圆环的半径
    }

    private float measureTextSize(String text) {
        int textLenght = text.length();
        // The diameter shared out over the characters, plus one: radius 51 and "12" give 102 / 2 +
        // 1 = 52 px.
        float maxWidth = radius * 2 / textLenght + 1;
        return maxWidth;
    }

    /**
     * Each character's width is rounded up before summing, so the total is never below the real
     * width; null or empty text gives 0.
     */
    private static int measureTextWidth(Paint p,String text){
        if(text == null || text.length()<=0) return 0;
        int iRet = 0;
        int len = text.length();
        float[] widths = new float[len];
        p.getTextWidths(text, widths);
        for(int j=0;j<len;j++){
            iRet += (int)Math.ceil(widths[j]);
        }
        return iRet;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, so
        // 5 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Only schedules a redraw; size and position are worked out again in the next onDraw.
     */
    public void setText(String text) {
        this.circleText = text;
        invalidate();
    }
}
