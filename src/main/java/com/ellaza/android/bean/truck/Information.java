package com.ellaza.android.bean.truck;

import com.ellaza.navi.VehicleInfo;

/**
 * The user's truck record: the vehicle and its cloud sync (its id there, the change not yet
 * synced: 0 none, 1 add, 2 update, 3 delete, and when it changed).
 */
public class Information extends VehicleInfo {
    private int hash, localStatus;
    private long updateTime;

    public int getHash() {
        return hash;
    }

    public void setHash(int hash) {
        this.hash = hash;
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

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
