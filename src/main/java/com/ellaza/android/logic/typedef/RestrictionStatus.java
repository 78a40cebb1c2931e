package com.ellaza.android.logic.typedef;

/**
 * Whether a point is inside a restriction that holds for the vehicle.
 */
public class RestrictionStatus {
    public static final int NO = 0;
    public static final int YES = 1;
}
