package com.ellaza.android.mapbarmap.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The user's own cameras, kept as a JSON array of DBUserCameraData under "cameras" in the settings
 * file "user_camera" (EyeConfig reads them from here).
 */
public class ElectronEyeProvideUtil {
    private static final String FILE = "user_camera", KEY = "cameras";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The cameras in their order; none when the stored list can't be read. */
    public static synchronized List<DBUserCameraData> queryUserCameras(Context context) {
        try {
            List<DBUserCameraData> cameras = new Gson().fromJson(preferences(context).getString(KEY, "[]"),
                    new TypeToken<ArrayList<DBUserCameraData>>() {
                    }.getType());
            return cameras == null ? new ArrayList<DBUserCameraData>() : cameras;
        } catch (JsonParseException e) {
            return new ArrayList<DBUserCameraData>();
        }
    }

    /** Saves the camera in the place of the one with its hash. */
    public static synchronized void updateElectronEyeByHash(Context context, DBUserCameraData camera) {
        List<DBUserCameraData> cameras = queryUserCameras(context);
        for (int i = 0; i < cameras.size(); i++) {
            if (cameras.get(i).getHash() == camera.getHash()) {
                cameras.set(i, camera);
            }
        }
        save(context, cameras);
    }

    /** Removes the camera with the hash of this one. */
    public static synchronized void deleteElectronEye(Context context, DBUserCameraData camera) {
        List<DBUserCameraData> cameras = queryUserCameras(context);
        for (Iterator<DBUserCameraData> it = cameras.iterator(); it.hasNext(); ) {
            if (it.next().getHash() == camera.getHash()) {
                it.remove();
            }
        }
        save(context, cameras);
    }

    private static void save(Context context, List<DBUserCameraData> cameras) {
        preferences(context).edit().putString(KEY, new Gson().toJson(cameras)).commit();
    }
}
