/*
 * Pairs an overlay with what happened to it; the type goes to the base class through setEvent,
 * while the overlay stays in a final field.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.map.Overlay;

/**
 * Something happened to an overlay of the map.
 */
public class OverlayEventInfo extends BaseEventInfo<OverlayEventInfo.OverlayEventType> {
    public enum OverlayEventType {
        CLICK
    }

    private final Overlay overlay;

    public OverlayEventInfo(OverlayEventType type, Overlay overlay) {
        // CLICK is the only type, so each instance reports a click.
        setEvent(type);
        this.overlay = overlay;
    }

    public Overlay getOverlay() {
        return overlay;
    }
}
