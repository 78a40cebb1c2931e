// Stand-in for the navigation engine's facility-along-the-route record (native library libsdk.so).
package com.ellaza.navi;

public class SWaterInRoute {
    private int kind;
    private boolean bPassed;

    public SWaterInRoute(int kind, boolean passed) {
        this.kind = kind;
        this.bPassed = passed;
    }

    /** 0 buffer, 1 cool, 2 toll gate, 3 check, 4 parking, 5 service area. */
    public int getKind() {
        return kind;
    }

    public boolean isbPassed() {
        return bPassed;
    }
}
