/*
 * Builds Icon objects whose size is the bitmap's pixel size and whose offset is the anchor point
 * picked by an OFFSET_LOCATION_ code. The resource overload decodes the bitmap and passes it to
 * the bitmap overload, which picks the offset.
 */
package cn.rensaza;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.rensaza.support.XYInteger;

public class IconManager {

	public static final int OFFSET_LOCATION_LEFT_TOP = 0;

	public static final int OFFSET_LOCATION_RIGHT_TOP = 1;

	public static final int OFFSET_LOCATION_RIGHT_BOTTOM = 2;

	public static final int OFFSET_LOCATION_LEFT_BOTTOM = 3;

	public static final int OFFSET_LOCATION_CENTER = 4;
	
	public static final int OFFSET_LOCATION_CENTER_BOTTOM = 5;

	/**
	 * 获取Icon实例
	 * 
	 * @param res
	 * @param resId
	 *            icon res Id
	 * @param offsetPosition
	 *            offset location :
	 *            {@link #OFFSET_LOCATION_LEFT_TOP}.
	 *            {@link #OFFSET_LOCATION_RIGHT_TOP}.
	 *            {@link #OFFSET_LOCATION_RIGHT_BOTTOM}.
	 *            {@link #OFFSET_LOCATION_LEFT_BOTTOM}
	 */
	public static Icon getIcon(Resources res, int resId, int offsetPosition) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Turning off scaling keeps the decoded bitmap at the file's pixel size rather than the
		// screen density, so the size and offsets match the image file.
		options.inScaled = false;
		Bitmap icon = BitmapFactory.decodeResource(res, resId, options);
		return getIcon(res, icon, offsetPosition);
	}

	/**
	 * 获取Icon实例
	 * 
	 * @param res
	 * @param icon
	 *            icon bitmap
	 * @param offsetPosition
	 *            offset location :
	 *            {@link #OFFSET_LOCATION_LEFT_TOP}.
	 *            {@link #OFFSET_LOCATION_RIGHT_TOP}.
	 *            {@link #OFFSET_LOCATION_RIGHT_BOTTOM}.
	 *            {@link #OFFSET_LOCATION_LEFT_BOTTOM}
	 */
	public static Icon getIcon(Resources res, Bitmap icon, int offsetPosition) {
		int width = icon.getWidth();
		int height = icon.getHeight();
		XYInteger offset = null;
		// Example: a 40x60 bitmap with OFFSET_LOCATION_CENTER_BOTTOM gets offset (20,60). Center
		// values use integer division, so a width of 41 gives 20. A code outside the six constants
		// leaves the offset null.
		switch (offsetPosition) {
		case OFFSET_LOCATION_CENTER:
			offset = new XYInteger(width / 2, height / 2);
			break;
		case OFFSET_LOCATION_LEFT_TOP:
			offset = new XYInteger(0, 0);
			break;
		case OFFSET_LOCATION_RIGHT_TOP:
			offset = new XYInteger(width, 0);
			break;
		case OFFSET_LOCATION_RIGHT_BOTTOM:
			offset = new XYInteger(width, height);
			break;
		case OFFSET_LOCATION_LEFT_BOTTOM:
			offset = new XYInteger(0, height);
			break;
		case OFFSET_LOCATION_CENTER_BOTTOM:
			offset = new XYInteger(width / 2, height);
			break;
		}
		return new Icon(icon, new XYInteger(width, height), offset);
	}
}
