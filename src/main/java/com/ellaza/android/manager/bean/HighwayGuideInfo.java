package com.ellaza.android.manager.bean;

/**
 * The next highway facility ahead, as the guide page shows it: its type, the distance ("2.5km"),
 * its name, its service bits (0 restaurant, 1 shop, 2 hotel, 3 toilet, 4 gas, 5 charging,
 * 6 repair, 7 ATM) and its gas brand bits.
 */
public class HighwayGuideInfo {
    /** Service area, toll gate, interchange, junction, parking area. */
    public enum HighWayGuideType {
        invalid, SA, TG, IC, JC, PA
    }

    private final HighWayGuideType type;
    private final String distance;
    private final String name;
    private final int services;
    private final int gasBrands;

    public HighwayGuideInfo(HighWayGuideType type, String distance, String name, int services, int gasBrands) {
        this.type = type;
        this.distance = distance;
        this.name = name;
        this.services = services;
        this.gasBrands = gasBrands;
    }

    public HighWayGuideType getType() {
        return type;
    }

    public String getDistance() {
        return distance;
    }

    public String getName() {
        return name;
    }

    public int getServices() {
        return services;
    }

    public int getGasBrands() {
        return gasBrands;
    }
}
