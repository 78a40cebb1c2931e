// Stand-in for the navigation engine's route overlay (native library libsdk.so): a route drawn on
// the map, and the regulation ranges of its segments that colour it (a segment whose restrict flag
// is set is drawn red).
package com.ellaza.map;

import com.ellaza.navi.RouteBase;

public class RouteOverlay extends Overlay {
    final RouteBase route;
    long regulationId;
    int[][] regulationSegments;

    public RouteOverlay(RouteBase route) {
        this.route = route;
    }

    public RouteBase getRoute() {
        return route;
    }

    public void setRegulationSegRange(long restrictionId, int[] segUseHours, int[] segRestricts, int[] segRestIds, int[] segIds) {
        regulationId = restrictionId;
        regulationSegments = new int[][]{segUseHours, segRestricts, segRestIds, segIds};
    }

    /** Whether the regulation ranges restrict the route's segment. */
    public boolean isRestricted(int segment) {
        if (regulationSegments == null) {
            return false;
        }
        for (int k = 0; k < regulationSegments[3].length; k++) {
            if (regulationSegments[3][k] == segment && regulationSegments[1][k] != 0) {
                return true;
            }
        }
        return false;
    }
}
