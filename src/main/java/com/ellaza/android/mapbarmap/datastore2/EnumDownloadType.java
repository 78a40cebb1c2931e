package com.ellaza.android.mapbarmap.datastore2;

/**
 * A data package on this device: not downloaded, downloaded, or downloaded with a newer version on
 * the server.
 */
public enum EnumDownloadType {
    TYPE_NONE, TYPE_DOWNLOADED, TYPE_NEED_UPDATE
}
