/*
 * Map-animation listener started by showRouteRestrictionAnnotationPanel. When the animation
 * starts, it centres on the point of the first entry in the controller's restrictions; other
 * events are ignored.
 */
package com.ellaza.android.controller;

import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.logic.SAllRestrictinfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;

class RouteRestrictionAnimationListener implements Listener.GenericListener<MapAnimationEventInfo> {
	final AnnotationPanelController controller;

	RouteRestrictionAnimationListener(AnnotationPanelController annotationPanelController) {
		this.controller = annotationPanelController;
	}

	@Override
	public void onEvent(MapAnimationEventInfo eventInfo) {
		switch (eventInfo.getEvent()) {
		case START:
			// The list is read when START arrives, not at construction, so its first entry at that
			// moment decides the target.
			MapPosition.InstanceHolder.instance.moveTo(((SAllRestrictinfo) this.controller.restrictions.get(0)).pt);
			break;
		default:
			break;
		}
	}
}
