package com.ellaza.android.controller;

import android.graphics.Point;
import android.location.Location;

import com.ellaza.android.manager.LocationManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;

/**
 * My position as a place for searches and routes; it reads LocationManager.
 */
public class LocationHelper {
	public static final class Holder {
		public static final LocationHelper INSTANCE = new LocationHelper();
	}

	public static LocationHelper getInstance() {
		return Holder.INSTANCE;
	}

	/** True once a fix came; until then LocationManager holds the default centre. */
	public boolean hasLocation() {
		return !"default".equals(getLocation().getProvider());
	}

	public Location getLocation() {
		return LocationManager.getInstance().getLocation();
	}

	public static final class InstanceHolder {
		public static final LocationHelper INSTANCE = Holder.INSTANCE;
	}

	/** Same as {@link #hasLocation()}. */
	public boolean isLocationValid() {
		return hasLocation();
	}

	/** My position as a place named "我的位置". */
	public Poi getLocationPoi() {
		Poi poi = LocationManager.getInstance().getMyPosition();
		poi.setName(GlobalUtil.getResources().getString(R.string.fdnavi_my_location));
		poi.addPOITag(POIType.LOCATION);
		return poi;
	}

	/** Gets my position as a place. */
	public interface PoiSearchListener {
		void onPoi(Poi poi);
	}

	public Point getCurrentPoint() {
		return LocationManager.getInstance().getMyPosition().getPoint();
	}

	/** My position with its city, handed to the listener on the main thread. */
	public void requestCurrentPoi(final PoiSearchListener listener) {
		final Poi poi = LocationManager.getInstance().getMyPosition();
		poi.setCity(PointCityResolver.Holder.instance.getCityName(poi.getPoint()));
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				listener.onPoi(poi);
			}
		});
	}
}
