/*
 * Map-animation listener started by showTruckAnnotationPanel. When the animation starts, it
 * centres on the point of the first entry in the controller's restrictions; other events are
 * ignored.
 */
package com.ellaza.android.controller;

import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.logic.SAllRestrictinfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;

class TruckRestrictionAnimationListener implements Listener.GenericListener<MapAnimationEventInfo> {
	final AnnotationPanelController controller;

	TruckRestrictionAnimationListener(AnnotationPanelController annotationPanelController) {
		this.controller = annotationPanelController;
	}

	@Override
	public void onEvent(MapAnimationEventInfo eventInfo) {
		switch (eventInfo.getEvent()) {
		case START:
			// After a restriction-area tap, the list holds only the tapped entry, so the map
			// centres on that restriction.
			MapPosition.InstanceHolder.instance.moveTo(((SAllRestrictinfo) this.controller.restrictions.get(0)).pt);
			break;
		default:
			break;
		}
	}
}
