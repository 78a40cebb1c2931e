package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * A tap on the map that hit nothing.
 */
public class MapClickEventInfo extends BaseEventInfo<Object> {
    private final boolean singleClick;

    public MapClickEventInfo(boolean singleClick) {
        this.singleClick = singleClick;
    }

    public boolean isSingleClick() {
        return singleClick;
    }
}
