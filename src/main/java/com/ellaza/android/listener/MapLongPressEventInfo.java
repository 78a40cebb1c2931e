/*
 * Carries one long-press phase and the pressed point, both set at construction and only read back.
 */
package com.ellaza.android.listener;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * A long press on the map: first LONG_PRESS_DOWN, then LONG_PRESS_UP when released.
 */
public class MapLongPressEventInfo extends BaseEventInfo<Object> {
    public enum LongPressType {
        LONG_PRESS_DOWN, LONG_PRESS_UP
    }

    private final LongPressType longPressType;
    private final Point point;

    /**
     * The phase is kept in its own field and is not passed to setEvent.
     */
    public MapLongPressEventInfo(LongPressType type, Point point) {
        this.longPressType = type;
        this.point = point;
    }

    public LongPressType getLongPressType() {
        return longPressType;
    }

    public Point getPoint() {
        return point;
    }
}
