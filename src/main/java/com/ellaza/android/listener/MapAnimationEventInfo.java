package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * A camera animation starts or ends.
 */
public class MapAnimationEventInfo extends BaseEventInfo<MapAnimationEventType> {
}
