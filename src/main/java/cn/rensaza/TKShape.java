package cn.rensaza;

import cn.vellavex.android.map.Overlay;

/**
 * the TKShape class.
 */
public abstract class TKShape {
	protected Overlay overlay;

	/**
	 * if overlay is active.
	 * 
	 * @return
	 */
	protected boolean isOverlayActive() {
		// False when no overlay has been set.
		return overlay != null && overlay.isActive();
	}

	/**
	 * TKMapView casts the result by subclass, so it must match the subclass type.
	 */
	Overlay getOverlay() {
		return overlay;
	}

}
