package com.ellaza.android.manager.bean;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.RoutePlan;

import java.util.ArrayList;

/**
 * The points of a route (start, vias, end) with its options: the rule, what to avoid and the
 * departure time; the engine's route plan is made from them.
 */
public class RoutePoisInfo {
    private Poi startPoi;
    private Poi endPoi;
    private ArrayList<Poi> viaPois = new ArrayList<Poi>();
    private int autoNaviMode;
    private int rule = RoutePlan.RULE_FASTEST;
    private int avoidMask;
    private boolean homeOrCompanyOrTmcRoute;
    /** Departure time, month 1-12; year 0 while unset. */
    private int year, month, day, hour, minute;

    public Poi getStartPoi() {
        return startPoi;
    }

    public void setStartPoi(Poi startPoi) {
        this.startPoi = startPoi;
    }

    public Poi getEndPoi() {
        return endPoi;
    }

    public void setEndPoi(Poi endPoi) {
        this.endPoi = endPoi;
    }

    /** The vias themselves: changes to the list change the route's points. */
    public ArrayList<Poi> getViaPois() {
        return viaPois;
    }

    public void setViaPois(ArrayList<Poi> viaPois) {
        this.viaPois = viaPois;
    }

    public void setAutoNaviMode(int autoNaviMode) {
        this.autoNaviMode = autoNaviMode;
    }

    public void avoidHighway(boolean avoid) {
        avoid(RoutePlan.AVOID_HIGHWAY, avoid);
    }

    public void avoidSailing(boolean avoid) {
        avoid(RoutePlan.AVOID_FERRY, avoid);
    }

    public void avoidToll(boolean avoid) {
        avoid(RoutePlan.AVOID_TOLL, avoid);
    }

    public void avoidCongestion(boolean avoid) {
        avoid(RoutePlan.AVOID_CONGESTION, avoid);
    }

    private void avoid(int flag, boolean avoid) {
        avoidMask = avoid ? avoidMask | flag : avoidMask & ~flag;
    }

    /** Prefer highways; off goes back to the fastest route. */
    public void setHighwayRule(boolean on) {
        setRule(RoutePlan.RULE_HIGHWAY, on);
    }

    /** The shortest route; off goes back to the fastest route. */
    public void setShortwayRule(boolean on) {
        setRule(RoutePlan.RULE_SHORTEST, on);
    }

    private void setRule(int r, boolean on) {
        if (on) {
            rule = r;
        } else if (rule == r) {
            rule = RoutePlan.RULE_FASTEST;
        }
    }

    public void setHomeOrCompanyOrTmcRoute(boolean homeOrCompanyOrTmcRoute) {
        this.homeOrCompanyOrTmcRoute = homeOrCompanyOrTmcRoute;
    }

    public void setDepartureTime(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    public int getYear() {
        return year;
    }

    /** Forgets the points, the options and the departure time. */
    public void cleanPlan() {
        startPoi = null;
        endPoi = null;
        viaPois.clear();
        rule = RoutePlan.RULE_FASTEST;
        avoidMask = 0;
        homeOrCompanyOrTmcRoute = false;
        year = 0;
    }

    /** The engine's plan of the points as they are now: start, the vias that are set, end (unset ones empty). */
    public RoutePlan getRoutePlan() {
        RoutePlan plan = new RoutePlan();
        plan.addDestination(destination(startPoi));
        for (Poi via : viaPois) {
            if (via != null) {
                plan.addDestination(destination(via));
            }
        }
        plan.addDestination(destination(endPoi));
        plan.setRule(rule);
        plan.setAvoidMask(avoidMask);
        if (year != 0) {
            plan.setDepartureTime(new DateTime(year, month, day, hour, minute));
        }
        return plan;
    }

    private static PoiFavorite destination(Poi poi) {
        return poi == null ? new PoiFavorite() : new PoiFavorite(poi.getFitName(), poi.getNaviPoint());
    }

    /** A copy whose point list can change apart from this one's. */
    public RoutePoisInfo copy() {
        RoutePoisInfo c = new RoutePoisInfo();
        c.startPoi = startPoi;
        c.endPoi = endPoi;
        c.viaPois = new ArrayList<Poi>(viaPois);
        c.autoNaviMode = autoNaviMode;
        c.rule = rule;
        c.avoidMask = avoidMask;
        c.homeOrCompanyOrTmcRoute = homeOrCompanyOrTmcRoute;
        c.setDepartureTime(year, month, day, hour, minute);
        return c;
    }
}
