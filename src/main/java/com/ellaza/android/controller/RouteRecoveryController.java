package com.ellaza.android.controller;

import android.content.Context;
import android.util.Base64;

import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Keeps the points and the chosen route of the navigation running, in the settings, so that the
 * route can be planned again after the app was closed while navigating.
 */
public class RouteRecoveryController {
	private static final String KEY = "last_route";
	private boolean recovering;

	public static final class InstanceHolder {
		public static final RouteRecoveryController INSTANCE = new RouteRecoveryController();
	}

	public void setRecovering(boolean recovering) {
		this.recovering = recovering;
	}

	/** Keeps the route's points (start, vias, end) and the index of the route followed. */
	public void save(RoutePoisInfo info, int routeIndex) {
		ArrayList<Object> record = new ArrayList<Object>();
		record.add(info.getStartPoi());
		record.add(new ArrayList<Poi>(info.getViaPois()));
		record.add(info.getEndPoi());
		record.add(routeIndex);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(record);
			out.close();
			prefs().edit().putString(KEY, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
		} catch (Exception e) {
			clear();
		}
	}

	public void clear() {
		prefs().edit().remove(KEY).apply();
	}

	/** Puts the kept points into the plan and gives the route's index; -1 when none is kept. */
	@SuppressWarnings("unchecked")
	public int restore(RoutePoisInfo info) {
		String saved = prefs().getString(KEY, null);
		if (saved == null) {
			return -1;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)));
			ArrayList<Object> record = (ArrayList<Object>) in.readObject();
			info.setStartPoi((Poi) record.get(0));
			info.setViaPois((ArrayList<Poi>) record.get(1));
			info.setEndPoi((Poi) record.get(2));
			return (Integer) record.get(3);
		} catch (Exception e) {
			clear();
			return -1;
		}
	}

	private static android.content.SharedPreferences prefs() {
		return GlobalUtil.getContext().getSharedPreferences("navi_settings", Context.MODE_PRIVATE);
	}
}
