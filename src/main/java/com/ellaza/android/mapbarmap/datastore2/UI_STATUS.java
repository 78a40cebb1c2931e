package com.ellaza.android.mapbarmap.datastore2;

/**
 * Whether the offline data page is in front.
 */
public enum UI_STATUS {
    STATUS_FRONT, STATUS_BACK
}
