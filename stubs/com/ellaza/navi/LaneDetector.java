// Stand-in for the navigation engine's lane detector (native library libsdk.so): holds the lanes
// of the road ahead that guidance (NaviSession) sets, and tells its listeners: event 1 with the
// lane icons, event 2 when there are none.
package com.ellaza.navi;

import java.util.concurrent.CopyOnWriteArrayList;

public class LaneDetector {
    /** A lane's icon: x the arrow (0 straight, 1 left, 2 right), y 1 when it is the lane to take. */
    public static class LaneIconId {
        public int x;
        public int y;

        public LaneIconId(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    public interface OnLaneDetectorListener {
        void onLaneDetectorEvent(int event, Object obj);
    }

    private static final LaneDetector INSTANCE = new LaneDetector();
    private final CopyOnWriteArrayList<OnLaneDetectorListener> listeners = new CopyOnWriteArrayList<OnLaneDetectorListener>();
    private LaneIconId[] ids;

    public static LaneDetector getInstance() {
        return INSTANCE;
    }

    /** The current lanes (a LaneIconId[]), null for none. */
    public static Object getIconIds() {
        return INSTANCE.ids;
    }

    public void addListener(OnLaneDetectorListener l) {
        listeners.add(l);
    }

    public void removeListener(OnLaneDetectorListener l) {
        listeners.remove(l);
    }

    /** Engine side: new lanes, or null when they end. */
    void setLanes(LaneIconId[] lanes) {
        if (lanes == null && ids == null) {
            return;
        }
        ids = lanes;
        for (OnLaneDetectorListener l : listeners) {
            l.onLaneDetectorEvent(lanes == null ? 2 : 1, lanes);
        }
    }
}
