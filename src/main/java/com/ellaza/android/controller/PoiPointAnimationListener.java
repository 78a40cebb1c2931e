/*
 * Map-animation listener that recentres the map on one point, fixed at construction, when the
 * animation starts. Every other animation event is ignored. onPoiClicked and setPoiItem create it.
 */
package com.ellaza.android.controller;

import android.graphics.Point;

import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;

class PoiPointAnimationListener implements Listener.GenericListener<MapAnimationEventInfo> {
	final AnnotationPanelController controller;
	final Point itemPoint;

	PoiPointAnimationListener(AnnotationPanelController annotationPanelController, Point point) {
		this.controller = annotationPanelController;
		this.itemPoint = point;
	}

	@Override
	public void onEvent(MapAnimationEventInfo eventInfo) {
		switch (eventInfo.getEvent()) {
		case START:
			MapPosition.InstanceHolder.instance.moveTo(this.itemPoint);
			break;
		default:
			break;
		}
	}
}
