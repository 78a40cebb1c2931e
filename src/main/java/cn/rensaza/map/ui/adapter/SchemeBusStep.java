/*
 * Row model for a bus plan's segment list. Independent flags mark what kind of row it is,
 * alongside the AMap step and the names used for display. The static checks classify a raw BusStep
 * so the caller can set those flags.
 */
package cn.rensaza.map.ui.adapter;

import com.amap.api.services.route.BusStep;

/**
 * One row of a bus plan's segment list: the start, the end, a transfer, a walk (first, last or
 * between rides), a taxi, a railway or a bus/subway ride, with the names it runs between.
 */
public class SchemeBusStep {

    /**
     * Nothing here keeps the flags exclusive. All start false, and whoever builds a row sets the
     * one or more that apply.
     */
    private boolean start, end, turnPoint, walkStart, walkEnd, walk, taxi, railway, bus;
    private BusStep busStep;
    /**
     * The names start as null and are stored exactly as given.
     */
    private String startName, endName, lastStepName, nextStepName;

    public static boolean isWalk(BusStep busStep) {
        // A walk counts only if its distance is above zero, so an empty walk leg produces no walk
        // row.
        return busStep.getWalk() != null && busStep.getWalk().getDistance() > 0;
    }

    public static boolean isBus(BusStep busStep) {
        // Checks the single getBusLine(), not the getBusLines() list that BusRouteOverlay reads.
        return busStep.getBusLine() != null;
    }

    public static boolean isRailway(BusStep busStep) {
        // The checks are independent, so one step can pass several of them; the caller decides the
        // order.
        return busStep.getRailway() != null;
    }

    public static boolean isTaxi(BusStep busStep) {
        return busStep.getTaxi() != null;
    }

    public boolean isStart() { return start; }

    public void setStart(boolean start) { this.start = start; }

    public boolean isEnd() { return end; }

    public void setEnd(boolean end) { this.end = end; }

    public boolean isTurnPoint() { return turnPoint; }

    public void setTurnPoint(boolean turnPoint) { this.turnPoint = turnPoint; }

    public boolean isWalkStart() { return walkStart; }

    public void setWalkStart(boolean walkStart) { this.walkStart = walkStart; }

    public boolean isWalkEnd() { return walkEnd; }

    public void setWalkEnd(boolean walkEnd) { this.walkEnd = walkEnd; }

    public boolean isWalk() { return walk; }

    public void setWalk(boolean walk) { this.walk = walk; }

    public boolean isTaxi() { return taxi; }

    public void setTaxi(boolean taxi) { this.taxi = taxi; }

    public boolean isRailway() { return railway; }

    public void setRailway(boolean railway) { this.railway = railway; }

    public boolean isBus() { return bus; }

    public void setBus(boolean bus) { this.bus = bus; }

    public BusStep getBusStep() { return busStep; }

    public void setBusStep(BusStep busStep) { this.busStep = busStep; }

    public String getStartName() { return startName; }

    public void setStartName(String startName) { this.startName = startName; }

    public String getEndName() { return endName; }

    public void setEndName(String endName) { this.endName = endName; }

    public String getLastStepName() { return lastStepName; }

    public void setLastStepName(String lastStepName) { this.lastStepName = lastStepName; }

    public String getNextStepName() { return nextStepName; }

    public void setNextStepName(String nextStepName) { this.nextStepName = nextStepName; }
}
