/*
 * Turns one AMap bus plan into WGS-84 lines and marker points for the Mapbox map, all in a single
 * pass over its steps inside the constructor. Each step can add a walk line and then a ride line.
 * A running last point keeps where the latest drawn line ended, and after the loop it decides
 * whether a closing walk to endPoint is added. The getters return the live lists, so callers see
 * the built state and any change they make to it.
 */
package cn.rensaza.map.mapbox;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RailwayStationItem;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.WalkStep;
import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines and stops of one AMap bus plan in WGS-84 for the Mapbox map: ride lines (bus, railway,
 * taxi), walk lines, where the first ride starts and the last ends, and the boarding point of
 * every later ride (transfers). A walk to the trip's end point is added when the plan stops more
 * than about a metre short of it.
 */
public class BusRouteOverlay {
    private final List<List<Point>> busPointList = new ArrayList<>();
    private final List<List<Point>> walkPointList = new ArrayList<>();
    private final List<Point> turnPoints = new ArrayList<>();
    private Point onBusPoint;
    private Point offBusPoint;

    /**
     * endPoint must already be WGS-84, because it is compared with converted points and joined to
     * them unchanged.
     */
    public BusRouteOverlay(BusPath busPath, Point endPoint) {
        Point last = null;
        for (BusStep step : busPath.getSteps()) {
            if (step.getWalk() != null && step.getWalk().getSteps() != null) {
                List<Point> walk = new ArrayList<>();
                for (WalkStep walkStep : step.getWalk().getSteps()) {
                    // All walk steps of one segment are joined into a single line, so each segment
                    // adds at most one walk line.
                    walk.addAll(toWgs(walkStep.getPolyline()));
                }
                if (!walk.isEmpty()) {
                    walkPointList.add(walk);
                    last = walk.get(walk.size() - 1);
                }
            }
            List<LatLonPoint> ride = null;
            LatLonPoint board = null, alight = null;
            // Bus lines come before railway and railway before taxi. Only the first bus line is
            // drawn, and any alternatives in the list are ignored.
            if (!step.getBusLines().isEmpty()) {
                RouteBusLineItem busLine = step.getBusLines().get(0);
                ride = busLine.getPolyline();
                board = busLine.getDepartureBusStation().getLatLonPoint();
                alight = busLine.getArrivalBusStation().getLatLonPoint();
            } else if (step.getRailway() != null) {
                RouteRailwayItem railway = step.getRailway();
                // The railway is drawn as straight lines through its stations: the departure, each
                // via stop in order, then the arrival.
                ride = new ArrayList<>();
                ride.add(railway.getDeparturestop().getLocation());
                for (RailwayStationItem via : railway.getViastops()) {
                    ride.add(via.getLocation());
                }
                ride.add(railway.getArrivalstop().getLocation());
                board = railway.getDeparturestop().getLocation();
                alight = railway.getArrivalstop().getLocation();
            } else if (step.getTaxi() != null) {
                ride = new ArrayList<>();
                ride.add(step.getTaxi().getOrigin());
                ride.add(step.getTaxi().getDestination());
                board = step.getTaxi().getOrigin();
                alight = step.getTaxi().getDestination();
            }
            // last takes the ride's end after the walk's, so when a step has both, the ride's
            // final point is the one that counts.
            if (ride != null && !ride.isEmpty()) {
                busPointList.add(toWgs(ride));
                last = toWgs(ride.get(ride.size() - 1));
            }
            if (board != null) {
                // The first ride's boarding point becomes the start marker and every later one
                // becomes a transfer. offBusPoint is overwritten for each ride, so it ends as the
                // last ride's alighting point. Example: three rides give one start, two turn
                // points and the third ride's alight.
                if (onBusPoint == null) {
                    onBusPoint = toWgs(board);
                } else {
                    turnPoints.add(toWgs(board));
                }
                offBusPoint = toWgs(alight);
            }
        }
        // 1e-5 degrees is about a metre; the coordinate round trip errs far less.
        if (last != null && (Math.abs(last.longitude() - endPoint.longitude()) > 1e-5
                || Math.abs(last.latitude() - endPoint.latitude()) > 1e-5)) {
            // With no walk or ride at all, last stays null and no closing walk is added. Example:
            // a last longitude of 120.15000 and an end longitude of 120.15003 differ by 3e-5, so a
            // two-point walk is drawn.
            List<Point> walk = new ArrayList<>();
            walk.add(last);
            walk.add(endPoint);
            walkPointList.add(walk);
        }
    }

    private static Point toWgs(LatLonPoint p) {
        // gcj2wgs returns longitude first, which matches the argument order of fromLngLat.
        double[] wgs = AMapLocationEngineImpl.gcj2wgs(p.getLongitude(), p.getLatitude());
        return Point.fromLngLat(wgs[0], wgs[1]);
    }

    private static List<Point> toWgs(List<LatLonPoint> points) {
        List<Point> list = new ArrayList<>();
        for (LatLonPoint p : points) {
            list.add(toWgs(p));
        }
        return list;
    }

    public List<List<Point>> getBusPointList() {
        return busPointList;
    }

    public List<List<Point>> getWalkPointList() {
        return walkPointList;
    }

    public Point getOnBusPoint() {
        return onBusPoint;
    }

    public Point getOffBusPoint() {
        return offBusPoint;
    }

    public List<Point> getTurnPoints() {
        return turnPoints;
    }
}
