// Stand-in for the navigation engine's guidance (native library libsdk.so): follows a route from
// the positions it is given (GPS fixes) or, when simulating, from its own drive along the route,
// and reports each step: the position, the current and next road, the next turn and the distance
// to it, what remains, and the next facility ahead; near a turn it shows the lanes (LaneDetector)
// and the junction view (ExpandView3). Steps run on the main looper.
package com.ellaza.navi;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.libsdk.Engine;

public class NaviSession {
    /** Simulated speed, metres a second, and the time between simulated steps. */
    public static final double SIMULATION_SPEED = 15;
    public static final long STEP_MS = 1000;
    /** Metres before a turn where the lanes and the junction view show. */
    private static final double LANES_BEFORE = 300, JUNCTION_BEFORE = 200;
    /** How far ahead and how near the route (metres) a facility is reported. */
    private static final double FACILITY_AHEAD = 5000, FACILITY_NEAR = 150;
    /** Metres from the end that count as arrived. */
    private static final double ARRIVED = 20;

    /** One step of guidance. */
    public static class Data {
        public Point position;
        /** km/h. */
        public int speed;
        public String currentRoad, nextRoad;
        /** 1 an exit, 2 a direction sign: the data has neither, so 0. */
        public int nextRoadType;
        /** RouteBase.TURN_*. */
        public int turn;
        /** Metres to the turn and to the end, seconds to the end. */
        public int turnDistance, remainingDistance, remainingTime;
        public boolean arrived;
        /** The next facility ahead and the metres to it; null for none. */
        public Engine.Facility facility;
        public int facilityDistance;
    }

    public interface Listener {
        void onNaviData(Data data);
    }

    private static final NaviSession INSTANCE = new NaviSession();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RouteBase route;
    private boolean simulating;
    private double along;
    private Listener listener;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            along += SIMULATION_SPEED * STEP_MS / 1000;
            if (report((int) Math.round(SIMULATION_SPEED * 3.6))) {
                handler.postDelayed(this, STEP_MS);
            }
        }
    };

    public static NaviSession getInstance() {
        return INSTANCE;
    }

    /** Starts guidance on the route from its start. */
    public void start(RouteBase route, boolean simulate, Listener listener) {
        stop();
        this.route = route;
        this.simulating = simulate;
        this.listener = listener;
        along = 0;
        if (report(0) && simulate) {
            handler.postDelayed(step, STEP_MS);
        }
    }

    public void stop() {
        handler.removeCallbacks(step);
        route = null;
        LaneDetector.getInstance().setLanes(null);
        ExpandView3.hide();
    }

    public boolean isRunning() {
        return route != null;
    }

    /** A GPS fix while guiding for real: the position is matched to the route. */
    public void updatePosition(Point position, int speed) {
        if (route != null && !simulating) {
            along = route.locate(position)[0];
            report(speed);
        }
    }

    /** Reports the step at the current distance; false when it arrived and guidance ended. */
    private boolean report(int speed) {
        RouteBase r = route;
        int s = r.segmentAt(along), t = s;
        // Straight on along the same road (a cut at a restricted area's edge) is no step.
        while (r.getSegmentTurn(t) == RouteBase.TURN_STRAIGHT && r.getSegmentName(t).equals(r.getSegmentName(t + 1))) {
            t++;
        }
        boolean last = t == r.getSegmentNumber() - 1;
        Data d = new Data();
        d.position = r.pointAt(along);
        d.speed = speed;
        d.currentRoad = r.getSegmentName(s);
        d.nextRoad = last ? r.getEndName() : r.getSegmentName(t + 1);
        d.turn = r.getSegmentTurn(t);
        d.turnDistance = (int) Math.max(0, Math.round(r.segmentStart(t + 1) - along));
        d.remainingDistance = (int) Math.max(0, Math.round(r.getLength() - along));
        d.remainingTime = r.getLength() == 0 ? 0 : (int) ((long) r.getDuration() * d.remainingDistance / r.getLength());
        d.arrived = d.remainingDistance <= ARRIVED;
        for (Engine.Facility f : Engine.get().facilities) {
            double[] at = r.locate(f.position);
            int ahead = (int) Math.round(at[0] - along);
            if (at[1] <= FACILITY_NEAR && ahead >= 0 && ahead <= FACILITY_AHEAD
                    && (d.facility == null || ahead < d.facilityDistance)) {
                d.facility = f;
                d.facilityDistance = ahead;
            }
        }
        boolean turning = !d.arrived && (d.turn == RouteBase.TURN_LEFT || d.turn == RouteBase.TURN_RIGHT);
        LaneDetector.getInstance().setLanes(turning && d.turnDistance <= LANES_BEFORE ? lanes(d.turn) : null);
        if (turning && d.turnDistance <= JUNCTION_BEFORE) {
            ExpandView3.show(d.turn);
        } else {
            ExpandView3.hide();
        }
        listener.onNaviData(d);
        if (d.arrived) {
            stop();
        }
        return !d.arrived;
    }

    /** Three lanes, the turning one recommended. */
    private static LaneDetector.LaneIconId[] lanes(int turn) {
        LaneDetector.LaneIconId[] ids = new LaneDetector.LaneIconId[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = new LaneDetector.LaneIconId(0, 0);
        }
        int k = turn == RouteBase.TURN_LEFT ? 0 : 2;
        ids[k] = new LaneDetector.LaneIconId(turn, 1);
        return ids;
    }
}
