package com.fenmerex.navi.viewer.map;

import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.MapPosition;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.LockModeManager;
import com.ellaza.android.query.bean.Poi;

/**
 * The map page opened on a place (bundle "poi"): centred on it, with its panel.
 */
public class MapDetailViewer extends MainMapViewer {
	@Override
	public void appear() {
		super.appear();
		if (isInitView()) {
			Poi poi = (Poi) getPage().getPageData().getBundle().getSerializable("poi");
			LockModeManager.getInstance().setLockMapMode(LockMapMode.UNLOCK);
			MapPosition.InstanceHolder.instance.setCenter(poi.getPoint());
			AnnotationPanelController.InstanceHolder.instance.setPoiObject(poi);
		}
	}
}
