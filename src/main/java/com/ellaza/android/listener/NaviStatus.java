package com.ellaza.android.listener;

import android.graphics.Point;

import com.ellaza.android.manager.bean.HighwayGuideInfo;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.navi.NaviSession;

/**
 * One step of guidance as the guide page shows it: where the car is, the current and next road,
 * the next turn and the distance to it, what remains, and the next highway facility ahead.
 */
public class NaviStatus {
    private final NaviSession.Data data;

    public NaviStatus(NaviSession.Data data) {
        this.data = data;
    }

    public Point getPosition() {
        return data.position;
    }

    /** km/h. */
    public int getSpeed() {
        return data.speed;
    }

    public String getCurrentRoadName() {
        return data.currentRoad;
    }

    public String getNextRoadName() {
        return data.nextRoad;
    }

    /** 1 the next road is an exit, 2 a direction, else 0. */
    public int getNextRoadType() {
        return data.nextRoadType;
    }

    /** RouteBase.TURN_*. */
    public int getTurn() {
        return data.turn;
    }

    /** Metres. */
    public int getTurnDistance() {
        return data.turnDistance;
    }

    public int getRemainingDistance() {
        return data.remainingDistance;
    }

    /** Seconds. */
    public int getRemainingTime() {
        return data.remainingTime;
    }

    public boolean isArrived() {
        return data.arrived;
    }

    /** The next facility ahead, null for none. */
    public HighwayGuideInfo getHighwayGuideInfo() {
        if (data.facility == null) {
            return null;
        }
        HighwayGuideInfo.HighWayGuideType type = HighwayGuideInfo.HighWayGuideType.valueOf(data.facility.guide);
        return new HighwayGuideInfo(type, GISUtils.formatDistance(data.facilityDistance, GISUtils.DistanceUnit.EN),
                data.facility.name, data.facility.services, data.facility.gasBrands);
    }
}
