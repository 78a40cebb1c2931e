// Stand-in for the navigation engine's route (native library libsdk.so) and its calculation: a
// route of a plan is straight pieces from destination to destination, either direct or by way of
// the corner east-west then north-south (or the other way round), which follows the engine data's
// grid of roads where they run; each piece, cut where it crosses a restricted area's edge, is a
// segment, named after the road it runs along (a road within 150 m of its ends and middle).
// Lengths are ground distances, durations follow the road kind (main roads 60 km/h, other roads
// 40, off-road 30); the plan's rule and avoid flags order the routes.
package com.ellaza.navi;

import android.graphics.Point;

import com.ellaza.libsdk.Engine;
import com.ellaza.mapdal.DateTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RouteBase {
    /** Turns at a segment's end. */
    public static final int TURN_STRAIGHT = 0, TURN_LEFT = 1, TURN_RIGHT = 2, TURN_ARRIVE = 3;
    /** How near (metres) a piece's ends and middle must be to a road to run along it. */
    private static final double ON_ROAD = 150;

    private final Point[] shape;
    private final String[] names;
    private final int[] kinds;
    private final double[] lengths;
    private final int[] durations;
    private final int[] turns;
    private String endName = "";
    /** The hour of the plan's departure time (now when it has none). */
    private int departureHour;

    private RouteBase(Point[] shape) {
        this.shape = shape;
        int n = shape.length - 1;
        names = new String[n];
        kinds = new int[n];
        lengths = new double[n];
        durations = new int[n];
        turns = new int[n];
        for (int i = 0; i < n; i++) {
            Point a = shape[i], b = shape[i + 1];
            Engine.Road road = Engine.get().roadNear(new Point((a.x + b.x) / 2, (a.y + b.y) / 2), ON_ROAD);
            if (road != null && (Engine.distanceToLine(a, road.line) > ON_ROAD || Engine.distanceToLine(b, road.line) > ON_ROAD)) {
                road = null;
            }
            names[i] = road == null ? "" : road.name;
            kinds[i] = road == null ? 0 : road.kind;
            lengths[i] = Engine.distance(a, b);
            durations[i] = (int) Math.round(lengths[i] / (kinds[i] == 1 ? 60 : kinds[i] == 2 ? 40 : 30) * 3.6);
            turns[i] = i == n - 1 ? TURN_ARRIVE : turn(a, b, shape[i + 2]);
        }
    }

    private static int turn(Point a, Point b, Point c) {
        double cross = (double) (b.x - a.x) * (c.y - b.y) - (double) (b.y - a.y) * (c.x - b.x);
        double dot = (double) (b.x - a.x) * (c.x - b.x) + (double) (b.y - a.y) * (c.y - b.y);
        if (Math.abs(cross) < Math.abs(dot) * 0.3) {
            return TURN_STRAIGHT;
        }
        return cross > 0 ? TURN_LEFT : TURN_RIGHT;
    }

    /** The routes of the plan, best first by its rule; empty when a destination is unset. */
    public static RouteBase[] calculate(RoutePlan plan) {
        List<RouteBase> routes = new ArrayList<RouteBase>();
        List<List<Point>> shapes = new ArrayList<List<Point>>();
        for (int variant = 0; variant < 3; variant++) {
            List<Point> shape = new ArrayList<Point>();
            for (int i = 0; i < plan.getDestinationNum(); i++) {
                Point b = plan.getDestination(i).pos;
                if (b.x == 0 && b.y == 0) {
                    return new RouteBase[0];
                }
                if (i > 0) {
                    Point a = shape.get(shape.size() - 1);
                    Point corner = variant == 1 ? new Point(b.x, a.y) : variant == 2 ? new Point(a.x, b.y) : null;
                    if (corner != null && !corner.equals(a) && !corner.equals(b)) {
                        shape.add(corner);
                    }
                }
                if (shape.isEmpty() || !shape.get(shape.size() - 1).equals(b)) {
                    shape.add(new Point(b));
                }
            }
            if (shape.size() >= 2 && !shapes.contains(shape)) {
                shapes.add(shape);
                RouteBase route = new RouteBase(cutAtAreas(shape));
                route.endName = plan.getDestination(plan.getDestinationNum() - 1).name;
                route.departureHour = (plan.getDepartureTime() == null ? new DateTime() : plan.getDepartureTime()).hour;
                routes.add(route);
            }
        }
        final int rule = plan.getRule(), avoid = plan.getAvoidMask();
        Collections.sort(routes, new Comparator<RouteBase>() {
            @Override
            public int compare(RouteBase a, RouteBase b) {
                return Double.compare(a.cost(rule, avoid), b.cost(rule, avoid));
            }
        });
        return routes.toArray(new RouteBase[0]);
    }

    /** The shape with a point added wherever a piece crosses a restricted area's edge. */
    private static Point[] cutAtAreas(List<Point> shape) {
        List<Point> cut = new ArrayList<Point>(shape.subList(0, 1));
        for (int i = 0; i + 1 < shape.size(); i++) {
            Point a = shape.get(i), b = shape.get(i + 1);
            List<Double> at = new ArrayList<Double>();
            for (Engine.Area area : Engine.get().areas) {
                for (int k = 0, j = area.ring.length - 1; k < area.ring.length; j = k++) {
                    Point c = area.ring[j], d = area.ring[k];
                    double den = (double) (b.x - a.x) * (d.y - c.y) - (double) (b.y - a.y) * (d.x - c.x);
                    double t = ((double) (c.x - a.x) * (d.y - c.y) - (double) (c.y - a.y) * (d.x - c.x)) / den;
                    double u = ((double) (c.x - a.x) * (b.y - a.y) - (double) (c.y - a.y) * (b.x - a.x)) / den;
                    if (t > 0 && t < 1 && u >= 0 && u <= 1) {
                        at.add(t);
                    }
                }
            }
            Collections.sort(at);
            at.add(1.0);
            for (double t : at) {
                Point p = new Point((int) Math.round(a.x + t * (b.x - a.x)), (int) Math.round(a.y + t * (b.y - a.y)));
                if (!p.equals(cut.get(cut.size() - 1))) {
                    cut.add(p);
                }
            }
        }
        return cut.toArray(new Point[0]);
    }

    private double cost(int rule, int avoid) {
        double cost = 0;
        for (int i = 0; i < lengths.length; i++) {
            boolean main = kinds[i] == 1;
            double c = rule == RoutePlan.RULE_SHORTEST ? lengths[i] : durations[i];
            if (main && rule == RoutePlan.RULE_HIGHWAY) {
                c /= 2;
            }
            if (main && (avoid & RoutePlan.AVOID_HIGHWAY) != 0) {
                c *= 3;
            }
            cost += c;
        }
        return cost;
    }

    /** Distance along the route (metres) of its point nearest to p, and p's distance (metres) off it. */
    public double[] locate(Point p) {
        double bestOff = Double.MAX_VALUE, along = 0, start = 0;
        for (int i = 0; i < lengths.length; i++) {
            Point a = shape[i], b = shape[i + 1];
            double vx = b.x - a.x, vy = b.y - a.y;
            double t = vx == 0 && vy == 0 ? 0 : ((p.x - a.x) * vx + (p.y - a.y) * vy) / (vx * vx + vy * vy);
            t = Math.max(0, Math.min(1, t));
            double off = Engine.distance(p, new Point((int) Math.round(a.x + t * vx), (int) Math.round(a.y + t * vy)));
            if (off < bestOff) {
                bestOff = off;
                along = start + t * lengths[i];
            }
            start += lengths[i];
        }
        return new double[]{along, bestOff};
    }

    /** The segment holding the distance along the route (the last one past its end). */
    public int segmentAt(double along) {
        int i = 0;
        while (i < lengths.length - 1 && along >= lengths[i]) {
            along -= lengths[i++];
        }
        return i;
    }

    /** Distance along the route to the segment's start. */
    public double segmentStart(int index) {
        double sum = 0;
        for (int i = 0; i < index; i++) {
            sum += lengths[i];
        }
        return sum;
    }

    /** The point at the distance along the route. */
    public Point pointAt(double along) {
        int i = segmentAt(along);
        double t = Math.max(0, Math.min(1, (along - segmentStart(i)) / Math.max(lengths[i], 1e-9)));
        Point a = shape[i], b = shape[i + 1];
        return new Point((int) Math.round(a.x + t * (b.x - a.x)), (int) Math.round(a.y + t * (b.y - a.y)));
    }

    public int getSegmentNumber() {
        return lengths.length;
    }

    public Point getSegmentFirstPoint(int index) {
        return new Point(shape[index]);
    }

    /** The road the segment runs along, "" off the data's roads. */
    public String getSegmentName(int index) {
        return names[index];
    }

    /** The turn at the segment's end. */
    public int getSegmentTurn(int index) {
        return turns[index];
    }

    public Point[] getShapePoints() {
        return Arrays.copyOf(shape, shape.length);
    }

    /** Metres. */
    public int getLength() {
        double sum = 0;
        for (double l : lengths) {
            sum += l;
        }
        return (int) Math.round(sum);
    }

    /** Seconds. */
    public int getDuration() {
        int sum = 0;
        for (int d : durations) {
            sum += d;
        }
        return sum;
    }

    /** The named roads it takes, in order, e.g. "延安路、庆春路". */
    public String getDescription() {
        StringBuilder s = new StringBuilder();
        String last = "";
        for (String name : names) {
            if (!name.isEmpty() && !name.equals(last)) {
                s.append(s.length() == 0 ? "" : "、").append(name);
                last = name;
            }
        }
        return s.toString();
    }

    /** The end's name. */
    public String getEndName() {
        return endName;
    }

    /** The hour the restrictions along the route are found for. */
    public int getDepartureHour() {
        return departureHour;
    }

    /** 0 calculated on the device; the engine's online routes are not served. */
    public int getType() {
        return 0;
    }

    /** 1 for a route from drivers' experience; not served, always 0. */
    public int getRouteCustomFlag() {
        return 0;
    }
}
