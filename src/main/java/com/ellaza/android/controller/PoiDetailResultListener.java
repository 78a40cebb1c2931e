/*
 * Receives the POI detail reply requested by onPoiClicked. On success it redraws the single POI
 * marker from the returned item and rebuilds currentPoi from it. It then adds a bearing and
 * distance from getMyPosition to the item's position and sends the update event. A failure does
 * nothing, so the provisional POI stays.
 */
package com.ellaza.android.controller;

import com.fenmerex.navi.util.poi.FDPoiQuery;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.query.poisearch.response.RespMapper;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.poiquery.PoiDetailFetcher;

class PoiDetailResultListener implements PoiDetailFetcher.PoiDetailListener {
	final AnnotationPanelController controller;

	PoiDetailResultListener(AnnotationPanelController annotationPanelController) {
		this.controller = annotationPanelController;
	}

	@Override
	public void onSuccess(PoiItem item) {
		// Clearing first leaves only the detailed item's marker on the map.
		FDPoiQuery.getInstance().clearPoiItem();
		FDPoiQuery.getInstance().showPoiItem(item, false);
		this.controller.currentPoi = RespMapper.mapPoiItem(item, 0);
		this.controller.currentPoi.setDirection(
				GISUtils.calculateDirection(this.controller.locationManager.getMyPosition().getPoint(),
						item.position));
		this.controller.currentPoi.setDistance(
				GISUtils.formatDistance(
						GISUtils.calculateDistance(this.controller.locationManager.getMyPosition().getPoint(),
								item.position), GISUtils.DistanceUnit.EN));
		this.controller.sendAnnotationPanelUpdateEvent();
	}

	@Override
	public void onFail() {
	}
}
