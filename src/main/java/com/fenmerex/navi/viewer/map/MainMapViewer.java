package com.fenmerex.navi.viewer.map;

import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.logic.SAllRestrictinfo;
import com.ellaza.android.manager.LocationManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.preferences.SettingPreferences;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.fenmerex.navi.util.InfoPanelHelper;
import com.fenmerex.navi.util.customview.MyWanderSpeedView;
import com.fenmerex.navi.viewer.base.NaviBaseViewer;
import com.ellaza.map.MapRenderer;
import com.ellaza.mapdal.PoiItem;

/**
 * The map page: over the map, a bubble with the chosen place's name and distance (or my
 * location's accuracy), following the panel events of AnnotationPanelController; the info panel
 * shows the place's details or the tapped restriction. The cruising speed shows the speed of each
 * GPS fix. The +/− pair zooms the map while the map settings show the zoom buttons.
 */
public class MainMapViewer extends NaviBaseViewer implements View.OnClickListener {
	private TextView bubble;
	private MyWanderSpeedView speedView;
	private View zoomButtons;
	private final Listener.SimpleListener<Location> fixes = new Listener.SimpleListener<Location>() {
		@Override
		public void onEvent(Location location) {
			speedView.setSpeed(Math.round(location.getSpeed() * 3.6f));
		}
	};
	private final Listener.GenericIntListener panelEvents = new Listener.GenericIntListener() {
		@Override
		public void onEvent(int event) {
			if (event == 100040 || event == 100041) {
				refreshBubble(event == 100041);
			} else if (event == 100301) {
				AnnotationPanelController panels = AnnotationPanelController.InstanceHolder.instance;
				if (panels.isRestrictPanelShowing() && !panels.getRestrictions().isEmpty()) {
					SAllRestrictinfo first = panels.getRestrictions().get(0);
					InfoPanelHelper.getInstance().showRestrictionInfo(first.pt.x, first.pt.y);
				}
			}
		}
	};

	@Override
	protected void setMyViewerParam() {
		myViewerParam.value = R.layout.fdnavi_map_main;
	}

	@Override
	public void appear() {
		super.appear();
		if (isInitView()) {
			bubble = (TextView) getContentView().findViewById(R.id.fdnavi_map_bubble);
			speedView = (MyWanderSpeedView) getContentView().findViewById(R.id.fdnavi_map_speed);
			zoomButtons = getContentView().findViewById(R.id.fdnavi_map_zoom);
			getContentView().findViewById(R.id.fdnavi_map_zoom_in).setOnClickListener(this);
			getContentView().findViewById(R.id.fdnavi_map_zoom_out).setOnClickListener(this);
		}
		zoomButtons.setVisibility(SettingPreferences.ZOOM_VIEW.get() ? View.VISIBLE : View.GONE);
		LocationManager.getInstance().addListener(fixes);
		AnnotationPanelController.InstanceHolder.instance.setOperation(true);
		EventManager.getInstance().addListener(panelEvents);
	}

	@Override
	public void onStop() {
		EventManager.getInstance().removeListener(panelEvents);
		LocationManager.getInstance().removeListener(fixes);
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		MapRenderer renderer = MapManager.getInstance().getMapRenderer();
		renderer.setZoomLevel(renderer.getZoomLevel() + (v.getId() == R.id.fdnavi_map_zoom_in ? 1 : -1));
	}

	private void refreshBubble(boolean update) {
		AnnotationPanelController panels = AnnotationPanelController.InstanceHolder.instance;
		Poi poi = panels.getCurrentPoi();
		if (!panels.isPoiPanelShowing() || poi == null) {
			bubble.setVisibility(View.GONE);
			return;
		}
		boolean me = poi.getPOITags().contains(POIType.LOCATION);
		String second = poi.getDistance() == null ? "" : me
				? getContext().getString(R.string.fdnavi_accuracy, poi.getDistance()) : poi.getDistance();
		bubble.setText((poi.getName() == null ? "" : poi.getName()) + "\n" + second);
		bubble.setVisibility(View.VISIBLE);
		// A new answer for the shown place (its address or details) refreshes the info panel.
		if (update && !me && InfoPanelHelper.getInstance().isShowing()) {
			InfoPanelHelper.getInstance().showPoiInfo(Poi.clonePOI(poi));
		}
	}

	/** Shows a place the engine picked on the map, with its panel. */
	public void showPoi(PoiItem poiItem) {
		AnnotationPanelController panels = AnnotationPanelController.InstanceHolder.instance;
		panels.setPoiItem(poiItem);
		InfoPanelHelper.getInstance().showPoiInfo(Poi.clonePOI(panels.getCurrentPoi()));
	}
}
