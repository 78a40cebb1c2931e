/*
 * Answers questions about the user's own cameras by querying ElectronEyeProvideUtil afresh on
 * every call, with the context from GlobalUtil, and caches nothing. The one shared instance lives
 * in Holder and is created when Holder is first used.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.db.DBUserCameraData;
import com.ellaza.android.mapbarmap.db.ElectronEyeProvideUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own cameras, as ElectronEyeProvideUtil keeps them (settings file "user_camera").
 */
public class EyeConfig {
	public static final class Holder {
		public static final EyeConfig INSTANCE = new EyeConfig();
	}

	public int getUserEyeCount() {
		return ElectronEyeProvideUtil.queryUserCameras(GlobalUtil.getContext()).size();
	}

	public List<String> getUserEyeNames() {
		List<String> names = new ArrayList<String>();
		// Keeps the query's order and keeps any duplicate names.
		for (DBUserCameraData eye : ElectronEyeProvideUtil.queryUserCameras(GlobalUtil.getContext())) {
			names.add(eye.getName());
		}
		return names;
	}
}
