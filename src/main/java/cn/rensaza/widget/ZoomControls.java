/*
 * Stacks a zoom-in button above a zoom-out button and swaps each one's image between a normal and
 * a disabled drawable. The image pairs are kept in fields so setZoomState can repaint after
 * enabling or disabling. The constructor installs the default pairs only after both buttons exist,
 * because the setters touch them.
 */
package cn.rensaza.widget;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.rensaza.map.R;

/**
 * The map's zoom-in and zoom-out buttons, one above the other.
 */
public class ZoomControls extends LinearLayout {
	private final ImageButton zoomIn, zoomOut;
	/**
	 * Zero means no pair was ever set, and setZoomState then leaves that button's image alone.
	 */
	private int zoomInRes, zoomInDisabledRes, zoomOutRes, zoomOutDisabledRes;

	public ZoomControls(Context context) {
		super(context);
		setOrientation(VERTICAL);
		zoomIn = new ImageButton(context);
		zoomOut = new ImageButton(context);
		zoomIn.setContentDescription("+");
		zoomOut.setContentDescription("-");
		addView(zoomIn);
		addView(zoomOut);
		setZoomInImageResource(R.drawable.ic_zoom_in, R.drawable.ic_zoom_in_disabled);
		setZoomOutImageResource(R.drawable.ic_zoom_out, R.drawable.ic_zoom_out_disabled);
	}

	public void setOnZoomInClickListener(OnClickListener l) { zoomIn.setOnClickListener(l); }
	public void setOnZoomOutClickListener(OnClickListener l) { zoomOut.setOnClickListener(l); }
	public void setZoomInBackgroundResource(int res) { zoomIn.setBackgroundResource(res); }
	public void setZoomOutBackgroundResource(int res) { zoomOut.setBackgroundResource(res); }

	public void setZoomInImageResource(int res, int disabledRes) {
		zoomInRes = res;
		zoomInDisabledRes = disabledRes;
		// Picks by the button's current enabled state, so a new pair set while the button is
		// disabled shows its disabled image at once.
		zoomIn.setImageResource(zoomIn.isEnabled() ? res : disabledRes);
	}

	public void setZoomOutImageResource(int res, int disabledRes) {
		zoomOutRes = res;
		zoomOutDisabledRes = disabledRes;
		zoomOut.setImageResource(zoomOut.isEnabled() ? res : disabledRes);
	}

	/** Disables the button whose way the zoom is at its bound. */
	public void setZoomState(boolean canZoomIn, boolean canZoomOut) {
		zoomIn.setEnabled(canZoomIn);
		zoomOut.setEnabled(canZoomOut);
		// The image follows the same flag just given to setEnabled; e.g. setZoomState(false, true)
		// greys out only the zoom-in button.
		if (zoomInRes != 0) zoomIn.setImageResource(canZoomIn ? zoomInRes : zoomInDisabledRes);
		if (zoomOutRes != 0) zoomOut.setImageResource(canZoomOut ? zoomOutRes : zoomOutDisabledRes);
	}
}
