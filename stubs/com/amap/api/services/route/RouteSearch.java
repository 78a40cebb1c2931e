// Stand-in for the AMap SDK class of this name (AMap's cloud route service can't be had here).
// Plans plain routes from the query's own points: straight segments between them, distances
// measured on the sphere, durations from typical speeds (walk 1.2 m/s, ride 4 m/s, drive 10 m/s,
// bus 7 m/s plus 30 s a stop). A bus plan walks to a stop, rides one line and walks to the end.
// Results are delivered on the main thread, as the SDK does.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RouteSearch {
    public static final int DRIVING_MULTI_STRATEGY_FASTEST_SHORTEST_AVOID_CONGESTION = 10;
    private static final float WALK_SPEED = 1.2f, RIDE_SPEED = 4f, DRIVE_SPEED = 10f, BUS_SPEED = 7f;
    private static final float MAX_WALK = 100000, MIN_BUS = 600, STOP_SPACING = 800;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) { this.listener = listener; }

    public static class FromAndTo implements Serializable {
        private final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() { return from; }

        public LatLonPoint getTo() { return to; }
    }

    public static class WalkRouteQuery implements Serializable {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) { this.fromAndTo = fromAndTo; }

        public FromAndTo getFromAndTo() { return fromAndTo; }
    }

    public static class RideRouteQuery implements Serializable {
        private final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) { this.fromAndTo = fromAndTo; }

        public FromAndTo getFromAndTo() { return fromAndTo; }
    }

    public static class DriveRouteQuery implements Serializable {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;

        /**
         * avoidpolygons and avoidRoad are dropped here, so a planned drive never avoids anything,
         * unlike the SDK, which sends them to the route service.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
        }

        public FromAndTo getFromAndTo() { return fromAndTo; }

        public int getMode() { return mode; }

        public List<LatLonPoint> getPassedByPoints() { return passedByPoints; }
    }

    public static class BusRouteQuery implements Serializable {
        private final FromAndTo fromAndTo;
        private final int mode, nightFlag;
        private final String city;
        private String cityd;

        /**
         * mode, city and nightFlag are kept only for the getters; the bus plan below uses none of
         * them, unlike the SDK, where they shape the service's transit search.
         */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }

        public FromAndTo getFromAndTo() { return fromAndTo; }

        public int getMode() { return mode; }

        public String getCity() { return city; }

        public int getNightFlag() { return nightFlag; }

        public String getCityd() { return cityd; }

        public void setCityd(String cityd) { this.cityd = cityd; }
    }

    // ---- geometry ----

    static float distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b.getLongitude() - a.getLongitude()) / 2), 2);
        return (float) (6378137 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)));
    }

    private static LatLonPoint along(LatLonPoint a, LatLonPoint b, double f) {
        return new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
    }

    private static String direction(LatLonPoint a, LatLonPoint b) {
        double dy = b.getLatitude() - a.getLatitude();
        double dx = (b.getLongitude() - a.getLongitude()) * Math.cos(Math.toRadians(a.getLatitude()));
        int sector = (int) Math.round(((Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360) / 45) % 8;
        return new String[]{"北", "东北", "东", "东南", "南", "西南", "西", "西北"}[sector];
    }

    private static String instruction(LatLonPoint a, LatLonPoint b, String verb, float d) {
        return String.format(Locale.CHINA, "向%s%s%d米", direction(a, b), verb, Math.round(d));
    }

    private static WalkPath walk(LatLonPoint from, LatLonPoint to) {
        float d = distance(from, to);
        WalkStep step = new WalkStep(instruction(from, to, "步行", d), "", "", d, d / WALK_SPEED, Arrays.asList(from, to));
        return new WalkPath(d, (long) (d / WALK_SPEED), Collections.singletonList(step));
    }

    // ---- searches ----

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        FromAndTo ft = query.getFromAndTo();
        // Past 100 km the walk gives a null result with 3003, otherwise 1000, the SDK's success
        // code; no other error the service can report ever comes from this stub.
        boolean tooFar = distance(ft.getFrom(), ft.getTo()) > MAX_WALK;
        WalkRouteResult result = tooFar ? null : new WalkRouteResult(query, Collections.singletonList(walk(ft.getFrom(), ft.getTo())));
        handler.post(() -> {
            if (listener != null) listener.onWalkRouteSearched(result, tooFar ? 3003 : 1000);
        });
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        LatLonPoint from = query.getFromAndTo().getFrom(), to = query.getFromAndTo().getTo();
        float d = distance(from, to);
        RideStep step = new RideStep(instruction(from, to, "骑行", d), "", "", d, d / RIDE_SPEED, Arrays.asList(from, to));
        RideRouteResult result = new RideRouteResult(query, Collections.singletonList(new RidePath(d, (long) (d / RIDE_SPEED), Collections.singletonList(step))));
        handler.post(() -> {
            if (listener != null) listener.onRideRouteSearched(result, 1000);
        });
    }

    /** One path through the passed-by points in order, one step a leg. */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(query.getFromAndTo().getFrom());
        if (query.getPassedByPoints() != null) points.addAll(query.getPassedByPoints());
        points.add(query.getFromAndTo().getTo());
        List<DriveStep> steps = new ArrayList<>();
        float total = 0;
        for (int i = 1; i < points.size(); i++) {
            LatLonPoint a = points.get(i - 1), b = points.get(i);
            float d = distance(a, b);
            total += d;
            steps.add(new DriveStep(instruction(a, b, "行驶", d), "", "", d, d / DRIVE_SPEED, Arrays.asList(a, b)));
        }
        // The query's mode is never consulted: every drive gets one path of straight legs labelled
        // as the fastest strategy, where the SDK returns the service's paths for that strategy.
        DriveRouteResult result = new DriveRouteResult(query,
                Collections.singletonList(new DrivePath(total, (long) (total / DRIVE_SPEED), "速度最快", 0, steps)));
        handler.post(() -> {
            if (listener != null) listener.onDriveRouteSearched(result, 1000);
        });
    }

    /** No plan under 600 m (walking is shorter); else walk, one bus line with a stop every 800 m, walk. */
    public void calculateBusRouteAsyn(BusRouteQuery query) {
        LatLonPoint from = query.getFromAndTo().getFrom(), to = query.getFromAndTo().getTo();
        float d = distance(from, to);
        List<BusPath> paths = new ArrayList<>();
        if (d >= MIN_BUS) {
            double f = Math.min(300, d * 0.1) / d;
            LatLonPoint on = along(from, to, f), off = along(from, to, 1 - f);
            float busD = distance(on, off);
            int stops = Math.max(1, Math.round(busD / STOP_SPACING));
            List<LatLonPoint> line = new ArrayList<>();
            List<BusStationItem> pass = new ArrayList<>();
            for (int i = 0; i <= stops; i++) {
                line.add(along(on, off, (double) i / stops));
                if (i > 0 && i < stops) pass.add(new BusStationItem("公交站" + (i + 1), line.get(i)));
            }
            BusStationItem dep = new BusStationItem("公交站1", on), arr = new BusStationItem("公交站" + (stops + 1), off);
            float busT = busD / BUS_SPEED + 30 * stops;
            // First and last bus times are null here, not times from the service.
            RouteBusLineItem bus = new RouteBusLineItem("1路(" + dep.getBusStationName() + "--" + arr.getBusStationName() + ")",
                    "普通公交线路", dep, arr, pass, busD, busT, null, null, line);
            WalkPath w1 = walk(from, on), w2 = walk(off, to);
            RouteBusWalkItem walk1 = new RouteBusWalkItem(from, on, w1.getDistance(), w1.getDuration(), w1.getSteps());
            RouteBusWalkItem walk2 = new RouteBusWalkItem(off, to, w2.getDistance(), w2.getDuration(), w2.getSteps());
            List<BusStep> steps = Arrays.asList(new BusStep(walk1, Collections.singletonList(bus), null, null),
                    new BusStep(walk2, null, null, null));
            float walkD = w1.getDistance() + w2.getDistance();
            paths.add(new BusPath(walkD + busD, (long) (w1.getDuration() + w2.getDuration() + busT), 2, walkD, busD, false, steps));
        }
        BusRouteResult result = new BusRouteResult(query, paths);
        handler.post(() -> {
            if (listener != null) listener.onBusRouteSearched(result, 1000);
        });
    }
}
