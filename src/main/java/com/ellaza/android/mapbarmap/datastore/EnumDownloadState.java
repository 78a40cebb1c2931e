package com.ellaza.android.mapbarmap.datastore;

/**
 * Where a data package's download stands: none, waiting for its turn, loading, paused, failed,
 * cancelled.
 */
public enum EnumDownloadState {
    FLAG_NONE, FLAG_WAITING_LOAD, FLAG_LOADING, FLAG_PAUSE, FLAG_FAILED, FLAG_CANCLE
}
