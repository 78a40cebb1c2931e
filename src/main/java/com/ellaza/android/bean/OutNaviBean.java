package com.ellaza.android.bean;

import com.ellaza.android.query.bean.Poi;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A navigation another app asks for (one-key navigation): five point slots (start, three vias,
 * end; empty slots null, a null start is my position), the route preferences and which of the
 * calculated routes to follow.
 */
public class OutNaviBean implements Serializable {
    private final ArrayList<Poi> pois;
    private final OutNaviPreference preference;
    private final int routeIndex;

    public OutNaviBean(ArrayList<Poi> pois, OutNaviPreference preference, int routeIndex) {
        this.pois = pois;
        this.preference = preference;
        this.routeIndex = routeIndex;
    }

    public ArrayList<Poi> getPois() {
        return pois;
    }

    public OutNaviPreference getPreference() {
        return preference;
    }

    public int getRouteIndex() {
        return routeIndex;
    }

    /** What to avoid, and the highway or shortest rule. */
    public static class OutNaviPreference implements Serializable {
        private boolean avoidHighway, avoidSail, avoidToll, avoidTmc, highwatState, shortwayState;

        public OutNaviPreference(boolean avoidHighway, boolean avoidSail, boolean avoidToll, boolean avoidTmc,
                                 boolean highway, boolean shortway) {
            this.avoidHighway = avoidHighway;
            this.avoidSail = avoidSail;
            this.avoidToll = avoidToll;
            this.avoidTmc = avoidTmc;
            this.highwatState = highway;
            this.shortwayState = shortway;
        }

        public boolean isAvoidHighway() {
            return avoidHighway;
        }

        public boolean isAvoidSail() {
            return avoidSail;
        }

        public boolean isAvoidToll() {
            return avoidToll;
        }

        public boolean isAvoidTmc() {
            return avoidTmc;
        }

        public boolean isHighwatState() {
            return highwatState;
        }

        public boolean isShortwayState() {
            return shortwayState;
        }
    }
}
