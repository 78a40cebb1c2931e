/*
 * Holds one process-wide listener that decides offline use and local saving of tile URLs; without
 * a listener, offline is reported disabled and URLs pass through unchanged.
 */
package com.mapbox.mapboxsdk.http;

public class TileRequestMonitor {
    private static TileRequestMonitor instance =
            new TileRequestMonitor();

    public static TileRequestMonitor getInstance() {
        return instance;
    }

    public interface Listener {
        boolean offlineEnabled(String url);
        String saveTileToLocal(String url);
    }

    private Listener listener;

    /**
     * Replaces any earlier listener; passing null restores the defaults.
     */
    public void setListener(Listener listener) {
        this.listener =
                listener;
    }

    public boolean offlineEnabled(String url) {
        // The local copy keeps the null check and the call on the same listener if setListener
        // runs meanwhile.
        Listener listener = this.listener;
        if (listener != null) {
            return
                    listener.offlineEnabled(url);
        }
        return
                false;
    }

    public String saveTileToLocal(String url) {
        Listener listener = this.listener;
        if (listener != null) {
            return
                    listener.saveTileToLocal(url);
        }
        return url;
    }

    private TileRequestMonitor() {
    }
}
