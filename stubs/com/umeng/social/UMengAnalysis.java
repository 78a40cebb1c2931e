// Stand-in for the UMeng analytics wrapper (not served): it records the reported events in memory
// instead of sending them to the analytics service.
package com.umeng.social;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UMengAnalysis {
    /** The reports so far, each as {id, info, message}. */
    public static final List<String[]> EVENTS = new CopyOnWriteArrayList<String[]>();

    public static void sendEvent(String eventId, String label) {
        EVENTS.add(new String[]{eventId, label, null});
    }

    public static void reportErrorForMapbar(String errorId, String diagnosticInfo, String message) {
        EVENTS.add(new String[]{errorId, diagnosticInfo, message});
    }
}
