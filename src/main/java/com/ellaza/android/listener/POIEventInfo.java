/*
 * A mutable holder for a tapped POI label, filled field by field through setters; each getter
 * returns null or zero until its setter has run.
 */
package com.ellaza.android.listener;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * A POI label of the map: its name, position, entry point and label type.
 */
public class POIEventInfo extends BaseEventInfo<POIEventType> {
    private String name;
    private Point point;
    /**
     * The entry point, kept apart from the label's own point; either stays null if never set.
     */
    private Point naviPoint;
    private int typeId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public Point getNaviPoint() {
        return naviPoint;
    }

    public void setNaviPoint(Point naviPoint) {
        this.naviPoint = naviPoint;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
