/*
 * Draws a plain String itself so that every wrapped line but the last is justified, spreading its
 * characters across the width between the paddings; the last line is drawn left-aligned. Text that
 * is not a String, such as spanned text, falls back to normal TextView drawing. Drawing goes
 * through getPaint() directly, so setTextColor keeps that paint's colour in step with the view's
 * text colour.
 */
package com.fenmerex.navi.viewer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ellaza.android.mapbarmap.R;

public class AlignTextView extends AppCompatTextView {
    /**
     * Read from a styled attribute, default false; when true and the layout has exactly one line,
     * that line is justified too.
     */
    private boolean alignOnlyOneLine;

    public AlignTextView(Context context) {
        this(context, null);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,  R.styleable.fdnavi_AlignTextView);
        alignOnlyOneLine = a.getBoolean(R.styleable.fdnavi_AlignTextView_fdnavi_alignOnlyOneLine, false);
        a.recycle();

        // Sending the resolved colour back through the override copies it into the paint before
        // the first draw.
        setTextColor(getCurrentTextColor());
    }

    public void setTextColor(int color) {
        super.setTextColor(color);
        getPaint().setColor(color);
    }

    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        if (!(text instanceof String)) {
            super.onDraw(canvas);
            return;
        }
        String str = (String) text;
        getPaint().setColor(getCurrentTextColor());
        Layout layout = getLayout();
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Layout baselines start inside the padding, so the top padding is added.
            int start_y = layout.getLineBaseline(i) + getPaddingTop();
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            if (alignOnlyOneLine && layout.getLineCount() == 1) {
                String line = str.substring(start, end);
                float width = StaticLayout.getDesiredWidth(str, start, end, getPaint());
                drawJustifiedLine(canvas, line, start_y, width);
            } else {
                // The last line runs from its start to the end of the string, is drawn
                // unstretched, and ends the loop.
                if (i == layout.getLineCount() - 1) {
                    canvas.drawText(str.substring(start), getPaddingLeft(), start_y, getPaint());
                    break;
                } else {
                    String line = str.substring(start, end);
                    float width = StaticLayout.getDesiredWidth(str, start, end, getPaint());
                    drawJustifiedLine(canvas, line, start_y, width);
                }
            }
        }
    }

    /**
     * Each gap after a character gets an equal share of the free width: measured width minus the
     * line's natural width and both paddings, divided by length minus one. Example: width 300,
     * paddings 10 each, natural width 200, five characters: (300 − 200 − 20) / 4 = 20 px after
     * each character.
     */
    private void drawJustifiedLine(Canvas canvas, String line, float y, float lineWidth) {
        if (line.length() < 1) {
            return;
        }
        float start_x = getPaddingLeft();
        // A line ending in a newline closes a paragraph, and a one-character line has no gap, so
        // both are drawn unchanged.
        boolean endWithEnter = line.charAt(line.length() - 1) == '\n';
        int characterSize = line.length() - 1;
        if (!endWithEnter && characterSize != 0) {
            float width = getMeasuredWidth() - lineWidth - getPaddingLeft() - getPaddingRight();
            float space = width / characterSize;
            for(int i = 0; i < line.length(); i++) {
                String currChar = String.valueOf(line.charAt(i));
                float currWidth = StaticLayout.getDesiredWidth(currChar, getPaint());
                canvas.drawText(currChar, start_x, y, getPaint());
                start_x += (currWidth + space);
            }
        } else {
            canvas.drawText(line, start_x, y, getPaint());
        }
    }
}
