package com.ellaza.android.logic.typedef;

/**
 * Slots of the per-route counts: restrictions first, then the facilities along the route from
 * TRUCK_WATER on; TRUCK_ALL is the number of slots.
 */
public class TruckInstallationType {
    public static final int TRUCK_RESTRICTION = 0;
    public static final int TRUCK_WATER = 1;
    public static final int TRUCK_BUFFER = 1;
    public static final int TRUCK_COOL = 2;
    public static final int TRUCK_SERVICEAREA = 3;
    public static final int TRUCK_CHECK = 4;
    public static final int TRUCK_PARKING = 5;
    public static final int TRUCK_ALL = 6;
}
