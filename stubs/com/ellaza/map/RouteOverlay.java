// Stand-in for the navigation engine's route overlay (native library libsdk.so): keeps the
// regulation ranges of the route's segments that colour it.
package com.ellaza.map;

public class RouteOverlay extends Overlay {
    long regulationId;
    int[][] regulationSegments;

    public void setRegulationSegRange(long restrictionId, int[] segUseHours, int[] segRestricts, int[] segRestIds, int[] segIds) {
        regulationId = restrictionId;
        regulationSegments = new int[][]{segUseHours, segRestricts, segRestIds, segIds};
    }
}
