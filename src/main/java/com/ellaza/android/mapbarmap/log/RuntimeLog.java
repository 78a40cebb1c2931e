/*
 * One shared, synchronized buffer of the most recent log lines, capped at MAX.
 */
package com.ellaza.android.mapbarmap.log;

import org.json.JSONArray;

import java.util.LinkedList;

/**
 * The last lines logged at info level, for diagnostics.
 */
public class RuntimeLog {
    private static final int MAX = 50;
    private final LinkedList<String> lines = new LinkedList<String>();

    public static final class InstanceHolder {
        public static final RuntimeLog RUNTIME_LOG = new RuntimeLog();
    }

    synchronized void add(String line) {
        lines.add(line);
        // Trimming after each add keeps at most 50 lines; the 51st line drops the oldest.
        if (lines.size() > MAX) {
            lines.removeFirst();
        }
    }

    @Override
    public synchronized String toString() {
        // Oldest line first, as a JSON array.
        return new JSONArray(lines).toString();
    }
}
