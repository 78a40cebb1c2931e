// Stand-in for the engine's world data manager (libsdk.so): cities are the city-level regions of
// the asset district.json (a point belongs to the city with the nearest centre), a city's id is
// its six-digit admin code, and its data exists when the data store has installed its package
// "cn/<id>" in the offline data folder (file cn_<id>.json), which the engine reads beside its
// built-in base (Engine).
package com.ellaza.mapdal;

import android.graphics.Point;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.mapbarmap.core.util.SdcardUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class WorldManager {
    private static WorldManager instance;
    private final List<int[]> cities = new ArrayList<int[]>();

    public static synchronized WorldManager getInstance() {
        if (instance == null) {
            instance = new WorldManager();
        }
        return instance;
    }

    private WorldManager() {
        try (InputStream in = NaviApplication.getAppContext().getAssets().open("district.json")) {
            add(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
        } catch (Exception e) {
            throw new IllegalStateException("district.json", e);
        }
    }

    private void add(JSONObject region) throws Exception {
        if (region.getString("CITY").length() > 0 && region.getString("COUNTY").isEmpty()) {
            cities.add(new int[]{Integer.parseInt(region.getString("CODE")) / 1000,
                    (int) Math.round(region.getDouble("CENTERX") * 1e5), (int) Math.round(region.getDouble("CENTERY") * 1e5)});
        }
        JSONArray children = region.getJSONArray("children");
        for (int i = 0; i < children.length(); i++) {
            add(children.getJSONObject(i));
        }
    }

    /** The id of the city at the point (1e-5 degrees), -1 when no city is known. */
    public int getIdByPosition(Point point) {
        int id = -1;
        double best = Double.MAX_VALUE;
        for (int[] c : cities) {
            double dx = c[1] - point.x, dy = c[2] - point.y;
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                id = c[0];
            }
        }
        return id;
    }

    /** The id of the city of an admin code (of the city or a county in it, six or nine digits). */
    public int getIdByAdminCode(int adminCode) {
        return (adminCode > 999999 ? adminCode / 1000 : adminCode) / 100 * 100;
    }

    /** True when the city's data package is installed. */
    public boolean dataExist(int cityId) {
        return new File(NaviApplication.baseDir, SdcardUtil.offlineDataPath + "cn_" + cityId + ".json").exists();
    }
}
