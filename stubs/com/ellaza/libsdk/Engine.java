// Stand-in for the navigation engine's state inside the native library libsdk.so: the map data it
// draws and queries (assets navicore/engine.json: named roads, POI labels, truck restriction
// areas; coordinates in degrees), the app's logic object it calls back, and the values the app
// pushes (vehicle, HTTP parameters, sign). Beside the built-in base it reads the data packages the
// data store installed in the offline data folder (cn*.json, same form), again whenever that set of
// files changes.
package com.ellaza.libsdk;

import android.graphics.Point;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.mapbarmap.core.util.SdcardUtil;
import com.ellaza.android.logic.FDLogic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class Engine {
    public static class Road {
        public String name;
        public int kind;
        public Point[] line;
    }

    public static class Poi {
        public String name, address;
        public int type;
        public Point position, entry;
        /** Drawn by the engine itself; a tap goes to FDLogic.onSpecificPoiClickCallBack. */
        public boolean specific;
    }

    public static class Area {
        public String tip;
        public Point[] ring;
    }

    private static Engine instance;
    public final List<Road> roads = new ArrayList<Road>();
    public final List<Poi> pois = new ArrayList<Poi>();
    public final List<Area> areas = new ArrayList<Area>();

    /** Registered by FDLogic.nativeSetLogic. */
    public FDLogic logic;
    /** The restricted area the last tap hit, -1 for none. */
    public int selectedArea = -1;
    /** The vehicle last pushed, as the native call's arguments. */
    public Object[] vehicle;
    public int carType;
    public final Map<String, String> httpParams = new HashMap<String, String>();
    public String imei, sign, signTime, signVersion, apiKey;
    public boolean weatherEnabled;

    /** The installed packages read, by file name; null before the first read. */
    private List<String> packages;

    public static synchronized Engine get() {
        if (instance == null) {
            instance = new Engine();
        }
        instance.readPackages();
        return instance;
    }

    /** Reads the base and the installed packages (again when the installed ones changed). */
    private void readPackages() {
        String[] names = new File(NaviApplication.baseDir, String.valueOf(SdcardUtil.offlineDataPath)).list();
        List<String> now = new ArrayList<String>();
        for (String name : names == null ? new String[0] : names) {
            if (name.startsWith("cn") && name.endsWith(".json")) {
                now.add(name);
            }
        }
        Collections.sort(now);
        if (now.equals(packages)) {
            return;
        }
        packages = now;
        roads.clear();
        pois.clear();
        areas.clear();
        try (InputStream in = NaviApplication.getAppContext().getAssets().open("navicore/engine.json")) {
            read(in);
            for (String name : now) {
                try (InputStream p = new FileInputStream(new File(NaviApplication.baseDir, SdcardUtil.offlineDataPath + name))) {
                    read(p);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("engine data", e);
        }
    }

    /** Adds the roads, POIs and restricted areas of one data file (each list optional). */
    private void read(InputStream in) throws Exception {
        JSONObject data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        JSONArray a = data.optJSONArray("roads") != null ? data.getJSONArray("roads") : new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            Road r = new Road();
            r.name = a.getJSONObject(i).getString("name");
            r.kind = a.getJSONObject(i).getInt("kind");
            r.line = points(a.getJSONObject(i).getJSONArray("line"));
            roads.add(r);
        }
        a = data.optJSONArray("pois") != null ? data.getJSONArray("pois") : new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Poi p = new Poi();
            p.name = o.getString("name");
            p.address = o.getString("address");
            p.type = o.getInt("type");
            p.position = point(o.getJSONArray("pos"));
            p.entry = point(o.getJSONArray("entry"));
            p.specific = o.optBoolean("specific");
            pois.add(p);
        }
        a = data.optJSONArray("restrictions") != null ? data.getJSONArray("restrictions") : new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            Area r = new Area();
            r.tip = a.getJSONObject(i).getString("tip");
            r.ring = points(a.getJSONObject(i).getJSONArray("area"));
            areas.add(r);
        }
    }

    private static Point point(JSONArray lonLat) throws Exception {
        return new Point((int) Math.round(lonLat.getDouble(0) * 1e5), (int) Math.round(lonLat.getDouble(1) * 1e5));
    }

    private static Point[] points(JSONArray a) throws Exception {
        Point[] p = new Point[a.length()];
        for (int i = 0; i < p.length; i++) {
            p[i] = point(a.getJSONArray(i));
        }
        return p;
    }

    /** Index of the restricted area holding the point, -1 for none (ray casting). */
    public int areaAt(Point p) {
        for (int k = 0; k < areas.size(); k++) {
            Point[] r = areas.get(k).ring;
            boolean in = false;
            for (int i = 0, j = r.length - 1; i < r.length; j = i++) {
                if ((r[i].y > p.y) != (r[j].y > p.y)
                        && p.x < (double) (r[j].x - r[i].x) * (p.y - r[i].y) / (r[j].y - r[i].y) + r[i].x) {
                    in = !in;
                }
            }
            if (in) {
                return k;
            }
        }
        return -1;
    }

    /** Ground distance in metres between points in 1e-5 degrees. */
    public static double distance(Point a, Point b) {
        double k = Math.PI / 180 / 1e5;
        double dx = (b.x - a.x) * k * Math.cos((a.y + b.y) / 2.0 * k);
        double dy = (b.y - a.y) * k;
        return Math.sqrt(dx * dx + dy * dy) * 6371000;
    }

    /** Distance in metres from p to the polyline. */
    public static double distanceToLine(Point p, Point[] line) {
        double best = Double.MAX_VALUE;
        for (int i = 0; i + 1 < line.length; i++) {
            Point a = line[i], b = line[i + 1];
            double vx = b.x - a.x, vy = b.y - a.y;
            double t = vx == 0 && vy == 0 ? 0 : ((p.x - a.x) * vx + (p.y - a.y) * vy) / (vx * vx + vy * vy);
            t = Math.max(0, Math.min(1, t));
            best = Math.min(best, distance(p, new Point((int) (a.x + t * vx), (int) (a.y + t * vy))));
        }
        return best;
    }

    /** The nearest road within the radius, or null. */
    public Road roadNear(Point p, double radius) {
        Road best = null;
        for (Road r : roads) {
            double d = distanceToLine(p, r.line);
            if (d <= radius) {
                radius = d;
                best = r;
            }
        }
        return best;
    }

    /** The nearest POI within the radius, or null. */
    public Poi poiNear(Point p, double radius) {
        Poi best = null;
        for (Poi poi : pois) {
            double d = distance(p, poi.position);
            if (d <= radius) {
                radius = d;
                best = poi;
            }
        }
        return best;
    }
}
