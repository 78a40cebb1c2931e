/*
 * Represents one map marker with a position, a normal and a focused icon, a message and touch
 * listeners. Listeners are kept in a local map under the touch event type, and are also passed to
 * overlayItem when one is attached at the time of the call. Position, visibility and listener
 * changes go to the overlay only when overlayItem is set. Failures from the overlay are printed
 * and otherwise ignored.
 */
package cn.rensaza;

import cn.vellavex.android.exception.VellavexException;
import cn.vellavex.android.event.EventConstants;
import cn.vellavex.android.event.EventListener;
import cn.rensaza.map.Position;
import cn.rensaza.support.OverlayItem;
import cn.rensaza.support.TKEventSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BubbleItem {
	private static final int touchEventType = EventConstants.TOUCH;
	public Object associatedObject; // 关联对象
	private Icon icon;
	private Icon iconFocused;
	public boolean isFocused; // 是否处于点击后图标变大状态

	// 覆盖物
	protected OverlayItem overlayItem;
	private Latlon latlon = null; // 经纬度

	// 事件监听器
	protected Map touchListeners = new HashMap();

	private String message; // 文字信息

	/**
	 * 构造函数
	 * 
	 * @param latlon
	 *            位置
	 * @param icon
	 *            图标(正常模式)
	 * @param iconFocused
	 *            图标(放大模式)
	 * @param message
	 *            文字信息
	 */
	public BubbleItem(Latlon latlon, Icon icon, Icon iconFocused, String message) {
		this.latlon = latlon;
		this.icon = icon;
		this.iconFocused = iconFocused;
		this.message = message;
	}

	/**
	 * 添加触屏监听器
	 * 
	 * @param listener
	 *            监听器
	 */
	public void addOnTouchListener(BubbleItem.OnTouchListener listener) {
		// The list for the touch type is created on the first add, so getTouchListeners returns
		// null until a listener has been added.
		if (!touchListeners.containsKey(new Integer(touchEventType))) {
			touchListeners.put(new Integer(touchEventType), new ArrayList());
		}
		ArrayList arraylist = (ArrayList) touchListeners
				.get(new Integer(touchEventType));
		arraylist.add(listener);
		// The local list is updated first, so the listener stays recorded even if the overlay
		// rejects it or no overlay is attached yet.
		if (overlayItem != null) {
			try {
				overlayItem.addEventListener(touchEventType, listener);
			} catch (VellavexException decartaexception) {
				decartaexception.printStackTrace();
			}
		}
	}

	public Icon getIcon() {
		return icon;
	}

	public Icon getIconFocused() {
		return iconFocused;
	}

	/**
	 * The overlay's position is preferred and copied into a new Latlon; the stored latlon is
	 * returned when there is no overlay or it has no position.
	 */
	public Latlon getLatlon() {
		if (overlayItem != null) {
			Position position = overlayItem.getPosition();
			if (position != null) {
				return new Latlon(position.getLat(), position.getLon());
			}
		}
		return latlon;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList getTouchListeners() {
		return (ArrayList) touchListeners.get(new Integer(touchEventType));
	}

	/**
	 * With no overlay the marker reports invisible, and setVisible has no effect.
	 */
	public boolean isVisible() {
		if (overlayItem != null) {
			return overlayItem.isVisible();
		}
		return false;
	}

	public void removeAllTouchListeners() {
		if (touchListeners.containsKey(new Integer(touchEventType))) {
			ArrayList arraylist = (ArrayList) touchListeners
					.get(new Integer(touchEventType));
			// The list is cleared in place, so the same instance stays in the map and later adds
			// reuse it.
			arraylist.clear();
		}
		if (overlayItem != null) {
			overlayItem.removeAllEventListeners(touchEventType);
		}
	}

	public void removeOnTouchListener(EventListener eventlistener) {
		// The overlay is only asked to remove the listener if a local list already exists.
		if (touchListeners.containsKey(new Integer(touchEventType))) {
			ArrayList arraylist = (ArrayList) touchListeners
					.get(new Integer(touchEventType));
			arraylist.remove(eventlistener);
			if (overlayItem != null) {
				try {
					overlayItem.removeEventListener(touchEventType,
							eventlistener);
				} catch (VellavexException decartaexception) {
					decartaexception.printStackTrace();
				}
			}
		}
	}

	public void setLatLon(Latlon latlon) {
		// A null value is ignored and the previous position is kept.
		if (latlon == null) {
			return;
		}
		// The stored value is updated before the overlay, so getLatlon's fallback matches the
		// requested position.
		this.latlon = latlon;
		if (overlayItem != null) {
			Position position = new Position(latlon.lat, latlon.lon);
			try {
				overlayItem.setPosition(position);
			} catch (VellavexException decartaexception) {
				decartaexception.printStackTrace();
			}
		}
	}

	public void setVisible(boolean flag) {
		if (overlayItem != null) {
			overlayItem.setVisible(flag);
		}
	}

	public static interface OnTouchListener extends
			OverlayItem.TouchEventListener {
		public abstract void onTouchEvent(TKEventSource eventSource);
	}
}
