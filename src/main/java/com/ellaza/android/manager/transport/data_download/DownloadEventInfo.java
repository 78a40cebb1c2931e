package com.ellaza.android.manager.transport.data_download;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * An event of a data transfer to the head unit: a file is being sent, or is done.
 */
public class DownloadEventInfo extends BaseEventInfo<DownloadEventInfo.DownloadState> {
    public enum DownloadState {
        DOADLOADING, OVER
    }
}
