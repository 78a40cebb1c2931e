// Stand-in for the engine's analytics collector (com.ellaza.analytics, part of the native
// library's SDK): it records the events the app reports, in order, instead of sending them.
package com.ellaza.analytics.event;

import java.util.ArrayList;
import java.util.List;

public class StatsCollector {
    private static final StatsCollector instance = new StatsCollector();
    private final List<String> events = new ArrayList<String>();

    public static StatsCollector getInstance() {
        return instance;
    }

    public void onMapDataDownloadClick() {
        events.add("mapDataDownloadClick");
    }

    public void onCameraDataDownloadClick() {
        events.add("cameraDataDownloadClick");
    }

    /** The events recorded so far. */
    public List<String> getEvents() {
        return events;
    }
}
