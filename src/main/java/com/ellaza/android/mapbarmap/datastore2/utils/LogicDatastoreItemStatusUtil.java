package com.ellaza.android.mapbarmap.datastore2.utils;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;

/**
 * Which actions a data package allows in its state.
 */
public class LogicDatastoreItemStatusUtil {
    /** Waiting or loading. */
    public static boolean canPause(LogicDatastoreItem item) {
        return item.getState() == EnumDownloadState.FLAG_WAITING_LOAD || item.getState() == EnumDownloadState.FLAG_LOADING;
    }

    public static boolean canResume(LogicDatastoreItem item) {
        return item.getState() == EnumDownloadState.FLAG_PAUSE;
    }

    public static boolean canRetry(LogicDatastoreItem item) {
        return item.getState() == EnumDownloadState.FLAG_FAILED;
    }

    /** Downloaded with a newer version on the server, and no download under way. */
    public static boolean canUpdate(LogicDatastoreItem item) {
        return item.getDownloadType() == EnumDownloadType.TYPE_NEED_UPDATE && isIdle(item);
    }

    /** Not downloaded, and no download under way. */
    public static boolean canDownload(LogicDatastoreItem item) {
        return item.getDownloadType() == EnumDownloadType.TYPE_NONE && isIdle(item);
    }

    private static boolean isIdle(LogicDatastoreItem item) {
        return item.getState() == EnumDownloadState.FLAG_NONE || item.getState() == EnumDownloadState.FLAG_CANCLE;
    }
}
