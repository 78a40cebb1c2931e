package com.fenmerex.fdnavimanager.bean;

import java.util.ArrayList;

/**
 * A route a host app asks to plan: the start (null for my position) and the destinations, the
 * last of them the end.
 */
public class FDNaviCompositeOption {
    private final FDDestinationInfo start;
    private final ArrayList<FDDestinationInfo> dest;

    public FDNaviCompositeOption(FDDestinationInfo start, ArrayList<FDDestinationInfo> dest) {
        this.start = start;
        this.dest = dest;
    }

    public FDDestinationInfo getStart() {
        return start;
    }

    public ArrayList<FDDestinationInfo> getDest() {
        return dest;
    }
}
