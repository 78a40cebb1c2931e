// Stand-in for the AMap navigation SDK class of this name (AMap's navigation host can't be had here).
package com.amap.api.navi;

import com.amap.api.navi.model.Poi;

import java.util.List;

public class AmapNaviParams {
    private final Poi start, end;
    private final List<Poi> ways;
    private final AmapNaviType naviType;
    private boolean emulator;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType) {
        this.start = start;
        this.ways = ways;
        this.end = end;
        this.naviType = naviType;
    }

    public Poi getStart() { return start; }

    public Poi getEnd() { return end; }

    public List<Poi> getWays() { return ways; }

    public AmapNaviType getNaviType() { return naviType; }

    /** Whether the host runs the route as an emulated drive. */
    public AmapNaviParams setEmulator(boolean emulator) { this.emulator = emulator; return this; }

    public boolean isEmulator() { return emulator; }
}
