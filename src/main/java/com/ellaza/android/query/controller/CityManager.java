package com.ellaza.android.query.controller;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.PoiCity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Administrative regions from the asset district.json (a tree of regions with centres): a point
 * belongs to the region whose centre is nearest.
 */
public class CityManager {
    private static CityManager instance;
    /** Regions of city level and below: province, city, county, code; and their centres. */
    private final List<String[]> regions = new ArrayList<String[]>();
    private final List<Point> centres = new ArrayList<Point>();

    public static synchronized CityManager getInstance() {
        if (instance == null) {
            instance = new CityManager();
        }
        return instance;
    }

    private CityManager() {
        try (InputStream in = GlobalUtil.getContext().getAssets().open("district.json")) {
            add(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
        } catch (Exception e) {
            throw new IllegalStateException("district.json", e);
        }
    }

    private void add(JSONObject region) throws Exception {
        if (region.getString("CITY").length() > 0) {
            regions.add(new String[]{region.getString("PROVINCE"), region.getString("CITY"), region.getString("COUNTY"), region.getString("CODE")});
            centres.add(new Point((int) Math.round(region.getDouble("CENTERX") * 1e5),
                    (int) Math.round(region.getDouble("CENTERY") * 1e5)));
        }
        JSONArray children = region.getJSONArray("children");
        for (int i = 0; i < children.length(); i++) {
            add(children.getJSONObject(i));
        }
    }

    /** Province, city and county of the point, e.g. "浙江省杭州市西湖区"; null when no region is known. */
    public String getLocationRegionName(Point point) {
        int best = nearest(point);
        if (best < 0) {
            return null;
        }
        String[] r = regions.get(best);
        return r[0] + r[1] + r[2];
    }

    /** The city of the point, e.g. "杭州市"; null when no region is known. */
    public String getCityName(Point point) {
        int best = nearest(point);
        return best < 0 ? null : regions.get(best)[1];
    }

    /** The city of the name, or null. */
    public PoiCity getCity(String cityName) {
        for (String[] r : regions) {
            if (r[1].equals(cityName) && r[2].isEmpty()) {
                return new PoiCity(r[1], Integer.parseInt(r[3]));
            }
        }
        return null;
    }

    /** The city at the point, with its centre as its point. */
    public PoiCity getCityObjByPoint(Point point) throws CityNoExistException {
        String name = getCityName(point);
        for (int i = 0; name != null && i < regions.size(); i++) {
            String[] r = regions.get(i);
            if (r[1].equals(name) && r[2].isEmpty()) {
                PoiCity city = new PoiCity(r[1], Integer.parseInt(r[3]));
                city.setPoint(new Point(centres.get(i)));
                return city;
            }
        }
        throw new CityNoExistException();
    }

    /** No city is known at a point. */
    public static class CityNoExistException extends Exception {
    }

    /** The province of the city, e.g. "杭州市" gives "浙江省"; null when the city is not known. */
    public String getProvinceName(String cityName) {
        for (String[] r : regions) {
            if (r[1].equals(cityName)) {
                return r[0];
            }
        }
        return null;
    }

    /** The region whose centre is nearest, or -1. */
    private int nearest(Point point) {
        int best = -1;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < centres.size(); i++) {
            double dx = centres.get(i).x - point.x, dy = centres.get(i).y - point.y;
            if (dx * dx + dy * dy < bestD) {
                bestD = dx * dx + dy * dy;
                best = i;
            }
        }
        return best;
    }

    /** The region name without its province, or null for none. */
    public String getNameWithoutProvice(String regionName) {
        if (regionName == null) {
            return null;
        }
        for (String[] r : regions) {
            if (regionName.startsWith(r[0])) {
                return regionName.substring(r[0].length());
            }
        }
        return regionName;
    }
}
