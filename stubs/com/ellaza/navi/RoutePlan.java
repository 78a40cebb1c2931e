// Stand-in for the navigation engine's route plan (native library libsdk.so): the destinations
// (start, vias, end), the route rule, the things to avoid and the departure time, and the check of
// each destination before a route is calculated.
package com.ellaza.navi;

import android.graphics.Point;

import com.ellaza.libsdk.Engine;
import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.PoiFavorite;

import java.util.ArrayList;
import java.util.List;

public class RoutePlan {
    /** Rules: fastest, prefer highways, shortest. */
    public static final int RULE_FASTEST = 0, RULE_HIGHWAY = 1, RULE_SHORTEST = 2;
    /** Avoid flags. */
    public static final int AVOID_HIGHWAY = 1, AVOID_FERRY = 2, AVOID_TOLL = 4, AVOID_CONGESTION = 8;
    /** The most destinations a plan takes: start, three vias, end. */
    public static final int MAX_DESTINATIONS = 5;
    /** Closer than this (metres) to the previous destination is the same place. */
    private static final double SAME_PLACE = 10;

    private final List<PoiFavorite> destinations = new ArrayList<PoiFavorite>();
    private int rule;
    private int avoidMask;
    private DateTime departureTime;

    public void addDestination(PoiFavorite destination) {
        destinations.add(destination);
    }

    public int getDestinationNum() {
        return destinations.size();
    }

    public PoiFavorite getDestination(int index) {
        return destinations.get(index);
    }

    public int getRule() {
        return rule;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    public int getAvoidMask() {
        return avoidMask;
    }

    public void setAvoidMask(int avoidMask) {
        this.avoidMask = avoidMask;
    }

    public DateTime getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(DateTime departureTime) {
        this.departureTime = departureTime;
    }

    /**
     * 0 when the destination can be routed; else 1 start unset, 2 end unset, 3 via unset, 4 end at
     * the start, 5 via at the previous destination, 6/7/8 start/end/via outside the map data,
     * 9 too many destinations.
     */
    public int verify(int index) {
        boolean start = index == 0, end = index == destinations.size() - 1 && index > 0;
        if (destinations.size() > MAX_DESTINATIONS) {
            return 9;
        }
        Point p = destinations.get(index).pos;
        if (p == null || (p.x == 0 && p.y == 0)) {
            return start ? 1 : end ? 2 : 3;
        }
        if (!Engine.get().inData(p)) {
            return start ? 6 : end ? 7 : 8;
        }
        if (!start && Engine.distance(destinations.get(index - 1).pos, p) < SAME_PLACE) {
            return end && destinations.size() == 2 ? 4 : 5;
        }
        return 0;
    }
}
