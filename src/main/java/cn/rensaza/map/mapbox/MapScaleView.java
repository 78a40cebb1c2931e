/*
 * Computes and draws a map scale bar. refreshScaleView reads the camera's zoom and latitude, picks
 * a round distance, and stores its pixel length and label; onDraw then paints them. Until the
 * first refresh the text is empty and the bar has zero length.
 */
package cn.rensaza.map.mapbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.Locale;

/**
 * Map scale bar: the longest round distance (1, 2 or 5 times a power of ten metres) that fits the
 * view's width at the camera's zoom and latitude, drawn as a bar with its length above it, e.g.
 * "500米" or "2公里".
 */
public class MapScaleView extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private String scaleText = "";
    private float barLength;

    public MapScaleView(Context context) {
        this(context, null);
    }

    public MapScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.DKGRAY);
        barPaint.setStrokeWidth(2 * density);
        barPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(11 * density);
    }

    public String getScaleText() {
        return scaleText;
    }

    public float getBarLength() {
        return barLength;
    }

    /** Recomputes the bar from the map's camera; the bar is at most the view's width (100dp before layout). */
    public void refreshScaleView(MapboxMap mapboxMap) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        double metersPerPixel = mapboxMap.getProjection().getMetersPerPixelAtLatitude(camera.target.getLatitude());
        // The stroke width is taken off so both end ticks stay inside the view. Example: a width
        // of 300 px with no padding and density 2 gives a 4 px stroke and a maxLength of 296.
        float maxLength = (getWidth() > 0 ? getWidth() - getPaddingLeft() - getPaddingRight() : 100 * density) - barPaint.getStrokeWidth();
        double maxMeters = metersPerPixel * maxLength;
        // Starts from the largest power of ten not above maxMeters, then raises it to 5 or 2 times
        // that if it still fits. Example: 3 m per pixel over 296 px gives 888 m, so 100, then 500
        // because 500 ≤ 888. The bar is then 500 / 3 ≈ 166.7 px.
        double meters = Math.pow(10, Math.floor(Math.log10(maxMeters)));
        if (meters * 5 <= maxMeters) {
            meters *= 5;
        } else if (meters * 2 <= maxMeters) {
            meters *= 2;
        }
        barLength = (float) (meters / metersPerPixel);
        // From 1000 m up the label is in whole kilometres, from 1 m up in whole metres, and below
        // that it has two decimals, e.g. 0.50米.
        scaleText = meters >= 1000 ? String.format(Locale.CHINA, "%d公里", Math.round(meters / 1000))
                : meters >= 1 ? String.format(Locale.CHINA, "%d米", Math.round(meters))
                : String.format(Locale.CHINA, "%.2f米", meters);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 100dp of bar room plus padding, and for the text height plus 8dp. The parent's
        // spec can still override both.
        int width = resolveSize((int) (100 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (textPaint.getTextSize() + 8 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke is inset so the line is not clipped at the edges. The label's baseline
        // sits 2dp above the 4dp ticks.
        float left = getPaddingLeft() + barPaint.getStrokeWidth() / 2;
        float bottom = getHeight() - getPaddingBottom() - barPaint.getStrokeWidth() / 2;
        float tick = 4 * density;
        canvas.drawText(scaleText, left, bottom - tick - 2 * density, textPaint);
        canvas.drawLine(left, bottom, left + barLength, bottom, barPaint);
        canvas.drawLine(left, bottom - tick, left, bottom, barPaint);
        canvas.drawLine(left + barLength, bottom - tick, left + barLength, bottom, barPaint);
    }
}
