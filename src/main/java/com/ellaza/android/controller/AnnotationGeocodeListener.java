/*
 * Applies the reply of one reverse-geocode query to the shared controller. A reply counts only
 * while its query point still equals the controller's lastPoint. On a match, currentPoi is
 * replaced by the geocoded POI and given a bearing and distance from the current location fix. The
 * caller's callback then runs, and the panel update event is sent last.
 */
package com.ellaza.android.controller;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.query.inverse.InverseGeocodeResult;
import com.ellaza.android.query.inverse.OnInverseGeocodeListener;

class AnnotationGeocodeListener implements OnInverseGeocodeListener {
	final AnnotationPanelController controller;
	final PoiObjInverseGeocodeListener callback;
	final Point queryPoint;

	AnnotationGeocodeListener(AnnotationPanelController annotationPanelController, Point point, PoiObjInverseGeocodeListener listener) {
		this.controller = annotationPanelController;
		this.queryPoint = point;
		this.callback = listener;
	}

	@Override
	public void onInverseGeocode(InverseGeocodeResult result) {
		// 只处理最近一次查询的结果
		if (this.queryPoint.equals(this.controller.lastPoint.x, this.controller.lastPoint.y)) {
			// An empty reply keeps the provisional POI that the caller is already showing.
			if (result.getInverseGeocodeObject() == null) {
				return;
			}
			this.controller.currentPoi = result.toPOI();
			Point point = new Point();
			// The origin is the raw location fix, converted to a map point, not getMyPosition.
			GISUtils.locationToPoint(this.controller.locationManager.getLocation(), point);
			this.controller.currentPoi.setDirection(GISUtils.calculateDirection(point, this.queryPoint));
			this.controller.currentPoi.setDistance(
					GISUtils.formatDistance(GISUtils.calculateDistance(point, this.queryPoint),
							GISUtils.DistanceUnit.EN));
			this.callback.onGeocoded(this.controller.currentPoi);
			this.controller.sendAnnotationPanelUpdateEvent();
		}
	}
}
