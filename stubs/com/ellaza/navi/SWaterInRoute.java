// Stand-in for the navigation engine's facility-along-the-route record (native library libsdk.so).
package com.ellaza.navi;

public class SWaterInRoute {
    private int kind;
    private boolean bPassed;
    private String name, roadName;

    public SWaterInRoute(int kind, boolean passed, String name, String roadName) {
        this.kind = kind;
        this.bPassed = passed;
        this.name = name;
        this.roadName = roadName;
    }

    /** 0 buffer, 1 cool, 2 toll gate, 3 check, 4 parking, 5 service area. */
    public int getKind() {
        return kind;
    }

    public boolean isbPassed() {
        return bPassed;
    }

    public String getName() {
        return name;
    }

    /** The road it is by, "" for none. */
    public String getRoadName() {
        return roadName;
    }
}
