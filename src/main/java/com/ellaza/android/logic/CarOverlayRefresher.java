package com.ellaza.android.logic;

/**
 * Refreshes the car overlay when the engine asks; the car follows LocationOverlayManager's fixes.
 */
public class CarOverlayRefresher {
}
