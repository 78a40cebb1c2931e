package com.ellaza.android.bean.transport;

import com.ellaza.android.manager.transport.data_download.DownloadEventInfo;

import java.io.Serializable;

/**
 * One file of a data package: its path and size, and how far its transfer is (not sent).
 */
public class FileListBean implements Serializable {
    private String filePath;
    private long size;
    private transient DownloadEventInfo.DownloadState downloadState;

    public FileListBean(String filePath, long size) {
        this.filePath = filePath;
        this.size = size;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSize() {
        return size;
    }

    public DownloadEventInfo.DownloadState getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(DownloadEventInfo.DownloadState downloadState) {
        this.downloadState = downloadState;
    }
}
