/*
 * Holds one marker's data for an ItemizedOverlay: a required position, a normal and a focused icon
 * chosen by the public isFoucsed flag, visibility, an optional zoom level and an attached object.
 * Listeners are taken only for the touch event and only when they implement TouchEventListener.
 * Add and remove reject anything else with VellavexException, while removeAllEventListeners
 * quietly ignores other event ids.
 */
package cn.rensaza.support;

import cn.rensaza.Icon;
import cn.rensaza.map.Position;
import cn.vellavex.android.event.EventConstants;
import cn.vellavex.android.event.EventListener;
import cn.vellavex.android.exception.VellavexException;
import cn.vellavex.android.map.OverlayAnchor;

import java.util.ArrayList;
import java.util.List;

/**
 * One marker of an ItemizedOverlay: position, icons, message and its touch listeners.
 */
public class OverlayItem implements TKEventSource {
	/**
	 * Marker type that sets the touch event's listeners apart from other EventListener kinds.
	 */
	public interface TouchEventListener extends EventListener {
	}

	private Position position;
	private final Icon icon, focusedIcon;
	private final String message;
	private final OverlayAnchor anchor;
	private boolean visible = true;
	/**
	 * -1 means no preferred zoom, and hasPreferZoomLevel treats any negative value as unset.
	 */
	private int preferZoomLevel = -1;
	private Object associatedObject;
	/**
	 * Written by ItemizedOverlay.focuseOverlayItem and read by getCurrentIcon.
	 */
	public boolean isFoucsed;
	private final List<EventListener> touchListeners = new ArrayList<EventListener>();

	public OverlayItem(Position position, Icon icon, Icon focusedIcon, String message, OverlayAnchor anchor)
			throws VellavexException {
		// Position goes through setPosition, so the constructor rejects null the same way later
		// updates do.
		setPosition(position);
		this.icon = icon;
		this.focusedIcon = focusedIcon;
		this.message = message;
		this.anchor = anchor;
	}

	public Position getPosition() { return position; }

	public void setPosition(Position position) throws VellavexException {
		if (position == null) throw new VellavexException("position is null");
		this.position = position;
	}

	/**
	 * The unfocused icon, whatever the focus state; getCurrentIcon falls back to it when
	 * focusedIcon is null, even while focused.
	 */
	public Icon getIcon() { return icon; }
	/** The icon drawn now: the focused one while focused. */
	public Icon getCurrentIcon() { return isFoucsed && focusedIcon != null ? focusedIcon : icon; }
	public String getMessage() { return message; }
	public OverlayAnchor getAnchor() { return anchor; }
	public boolean isVisible() { return visible; }
	public void setVisible(boolean visible) { this.visible = visible; }
	public boolean hasPreferZoomLevel() { return preferZoomLevel >= 0; }
	public int getPreferZoomLevel() { return preferZoomLevel; }
	public void setPreferZoomLevel(int zoom) { preferZoomLevel = zoom; }
	public Object getAssociatedObject() { return associatedObject; }
	public void setAssociatedObject(Object o) { associatedObject = o; }
	/**
	 * Returns the live list, not a copy, so changes made through it skip the checks in
	 * addEventListener.
	 */
	public List<EventListener> getTouchListeners() { return touchListeners; }

	public boolean isSupportedEventListener(int eventId, EventListener l) {
		// Both tests must pass: a TouchEventListener under another id, or a plain EventListener
		// under TOUCH, is refused.
		return eventId == EventConstants.TOUCH && l instanceof TouchEventListener;
	}

	public void addEventListener(int eventId, EventListener l) throws VellavexException {
		if (!isSupportedEventListener(eventId, l)) throw new VellavexException("unsupported listener " + eventId);
		touchListeners.add(l);
	}

	public void removeEventListener(int eventId, EventListener l) throws VellavexException {
		if (!isSupportedEventListener(eventId, l)) throw new VellavexException("unsupported listener " + eventId);
		// Removing a listener that was never added leaves the list unchanged.
		touchListeners.remove(l);
	}

	public void removeAllEventListeners(int eventId) {
		// Any other event id is ignored without an exception.
		if (eventId == EventConstants.TOUCH) touchListeners.clear();
	}
}
