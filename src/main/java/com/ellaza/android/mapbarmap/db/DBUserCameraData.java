package com.ellaza.android.mapbarmap.db;

/**
 * One of the user's own cameras: name and position (1e-5 degrees), and its cloud sync (its id
 * there, the change not yet synced: 0 none, 1 add, 2 update, 3 delete, and when it changed).
 */
public class DBUserCameraData {
    private String name;
    private int lon, lat;
    private int hash, localStatus;
    private long updateTime;

    public String getName() {
        return name;
    }

    public int getLon() {
        return lon;
    }

    public int getLat() {
        return lat;
    }

    public int getHash() {
        return hash;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
