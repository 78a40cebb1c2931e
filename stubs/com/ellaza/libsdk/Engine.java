// Stand-in for the navigation engine's state inside the native library libsdk.so: the map data it
// draws and queries (assets navicore/engine.json: named roads, POI labels, truck restriction
// areas with the vehicles and hours they hold for, facilities along the roads, the 4S lookup's car
// types, brands and shops; coordinates in degrees), the app's logic object it calls back, the values the app pushes (vehicle, HTTP
// parameters, sign), the route on the map and the restrictions found along it. Beside the built-in
// base it reads the data packages the data store installed in the offline data folder (cn*.json,
// same form), again whenever that set of files changes.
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
        /** Vehicle purposes it holds for (2 truck); empty for all. */
        public int[] vehicles;
        /** Lowest total weight (kg) it holds for. */
        public int weight;
        /** Hours it holds in, from inclusive to exclusive. */
        public int fromHour, toHour;

        /** Whether it holds for the vehicle at the hour. */
        public boolean holds(int purpose, int vehicleWeight, int hour) {
            boolean vehicle = vehicles.length == 0;
            for (int v : vehicles) {
                vehicle |= v == purpose;
            }
            return vehicle && vehicleWeight >= weight && hour >= fromHour && hour < toHour;
        }

        /** Route limit draw bit: 4 weight, 16 time. */
        public int limitType() {
            return weight > 0 ? 4 : 16;
        }
    }

    /** A facility by a road: kind 0 buffer, 1 cool, 2 toll gate, 3 check, 4 parking, 5 service area. */
    public static class Facility {
        public String name;
        public int kind;
        /** Highway guide type: SA, TG, IC, JC or PA. */
        public String guide;
        /** Service bits (restaurant, shop, hotel, toilet, gas, charging, repair, ATM) and gas brand bits. */
        public int services, gasBrands;
        public Point position;
    }

    /** A 4S shop, with the car type and brand it serves. */
    public static class Shop {
        public String name, address, carType, brand;
        public Point position;
    }

    /** A restriction the route passes: the area, where the route enters it, the segments in it. */
    public static class RouteRestriction {
        public int area;
        public Point entry;
        public final List<Integer> segments = new ArrayList<Integer>();
    }

    private static Engine instance;
    public final List<Road> roads = new ArrayList<Road>();
    public final List<Poi> pois = new ArrayList<Poi>();
    public final List<Area> areas = new ArrayList<Area>();
    public final List<Facility> facilities = new ArrayList<Facility>();
    public final List<String> carTypes = new ArrayList<String>(), carBrands = new ArrayList<String>();
    public final List<Shop> shops = new ArrayList<Shop>();
    /** West, east, south and north of the roads, 1e-5 degrees. */
    private int west, east, south, north;
    /** How far past the data's extent a point still counts as inside it, 1e-5 degrees. */
    private static final int MARGIN = 50000;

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
    /** The route shown on the map (the last route overlay added), and the restrictions along it. */
    public com.ellaza.navi.RouteBase route;
    public final List<RouteRestriction> routeRestrictions = new ArrayList<RouteRestriction>();
    /** Which route restriction icons show: bits 1 height, 2 width, 4 weight, 8 axle weight, 16 time. */
    public int routeLimitDrawType = 31;
    public boolean night;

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
        facilities.clear();
        carTypes.clear();
        carBrands.clear();
        shops.clear();
        west = south = Integer.MAX_VALUE;
        east = north = Integer.MIN_VALUE;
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

    /** Adds the roads, POIs, restricted areas, facilities, car types, brands and shops of one data file (each list optional). */
    private void read(InputStream in) throws Exception {
        JSONObject data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        JSONArray a = data.optJSONArray("roads") != null ? data.getJSONArray("roads") : new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            Road r = new Road();
            r.name = a.getJSONObject(i).getString("name");
            r.kind = a.getJSONObject(i).getInt("kind");
            r.line = points(a.getJSONObject(i).getJSONArray("line"));
            roads.add(r);
            for (Point p : r.line) {
                west = Math.min(west, p.x);
                east = Math.max(east, p.x);
                south = Math.min(south, p.y);
                north = Math.max(north, p.y);
            }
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
            JSONArray v = a.getJSONObject(i).optJSONArray("vehicles");
            r.vehicles = new int[v == null ? 0 : v.length()];
            for (int k = 0; k < r.vehicles.length; k++) {
                r.vehicles[k] = v.getInt(k);
            }
            r.weight = a.getJSONObject(i).optInt("weight");
            JSONArray hours = a.getJSONObject(i).optJSONArray("hours");
            r.fromHour = hours == null ? 0 : hours.getInt(0);
            r.toHour = hours == null ? 24 : hours.getInt(1);
            areas.add(r);
        }
        a = data.optJSONArray("facilities") != null ? data.getJSONArray("facilities") : new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Facility f = new Facility();
            f.name = o.getString("name");
            f.kind = o.getInt("kind");
            f.guide = o.getString("guide");
            f.services = o.getInt("services");
            f.gasBrands = o.getInt("gas");
            f.position = point(o.getJSONArray("pos"));
            facilities.add(f);
        }
        a = data.optJSONArray("carTypes") != null ? data.getJSONArray("carTypes") : new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            carTypes.add(a.getString(i));
        }
        a = data.optJSONArray("carBrands") != null ? data.getJSONArray("carBrands") : new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            carBrands.add(a.getString(i));
        }
        a = data.optJSONArray("shops") != null ? data.getJSONArray("shops") : new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Shop shop = new Shop();
            shop.name = o.getString("name");
            shop.address = o.getString("address");
            shop.carType = o.getString("type");
            shop.brand = o.getString("brand");
            shop.position = point(o.getJSONArray("pos"));
            shops.add(shop);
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

    /** Whether the point lies within the data's extent. */
    public boolean inData(Point p) {
        return p.x >= west - MARGIN && p.x <= east + MARGIN && p.y >= south - MARGIN && p.y <= north + MARGIN;
    }

    /** Index of the restricted area holding the point, -1 for none. */
    public int areaAt(Point p) {
        for (int k = 0; k < areas.size(); k++) {
            if (inArea(k, p)) {
                return k;
            }
        }
        return -1;
    }

    /** Whether restricted area k holds the point (ray casting). */
    public boolean inArea(int k, Point p) {
        Point[] r = areas.get(k).ring;
        boolean in = false;
        for (int i = 0, j = r.length - 1; i < r.length; j = i++) {
            if ((r[i].y > p.y) != (r[j].y > p.y)
                    && p.x < (double) (r[j].x - r[i].x) * (p.y - r[i].y) / (r[j].y - r[i].y) + r[i].x) {
                in = !in;
            }
        }
        return in;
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
