/*
 * Applies a reverse-geocode reply for the point chosen by getCursorPointPoiObject. Unlike
 * AnnotationGeocodeListener, it has no lastPoint check, so any non-empty reply replaces
 * currentPoi. It adds a bearing and distance from the current location fix and sends only the
 * update event, with no caller callback.
 */
package com.ellaza.android.controller;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.query.inverse.InverseGeocodeResult;
import com.ellaza.android.query.inverse.OnInverseGeocodeListener;

class CursorGeocodeListener implements OnInverseGeocodeListener {
	final AnnotationPanelController controller;
	final Point queryPoint;

	CursorGeocodeListener(AnnotationPanelController annotationPanelController, Point point) {
		this.controller = annotationPanelController;
		this.queryPoint = point;
	}

	@Override
	public void onInverseGeocode(InverseGeocodeResult result) {
		// An empty reply leaves the placeholder POI in place.
		if (result.getInverseGeocodeObject() == null) {
			return;
		}
		this.controller.currentPoi = result.toPOI();
		Point point = new Point();
		GISUtils.locationToPoint(this.controller.locationManager.getLocation(), point);
		this.controller.currentPoi.setDirection(GISUtils.calculateDirection(point, this.queryPoint));
		this.controller.currentPoi.setDistance(
				GISUtils.formatDistance(GISUtils.calculateDistance(point, this.queryPoint), GISUtils.DistanceUnit.EN));
		this.controller.sendAnnotationPanelUpdateEvent();
	}
}
