/*
 * A download mission command that holds a list of data entries, each with a file list. It gets its
 * token from AMissionCommand, totals file sizes, marks files as finished up to a given file, and
 * serializes itself to a /datastore/download request.
 */
package com.ellaza.android.bean.transport;

import android.text.TextUtils;

import com.ellaza.android.manager.transport.data_download.DownloadEventInfo;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.JsonUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * <pre>
 *
 * 任务：
 * 根据「协议」解析、组包。
 *
 * </pre>
 */
public class DownloadCommand extends AMissionCommand implements Serializable{
    /**
     * Indexes into the array returned by getAllAndDownloadedDataSize.
     */
    public static final int INDEX_ALL_DATA_SIZE = 0;
    public static final int INDEX_DOWNLOAD_DATA_SIZE = 1;
    private List<DataListBean> mDatas;

    /**
     * Skips null entries, null file lists and empty file lists. For example, files of 100 (OVER)
     * and 50 (not OVER) give {150, 100}, and an empty or null list gives {0, 0}.
     */
    public long[] getAllAndDownloadedDataSize() {
        if (mDatas == null || mDatas.size() == 0) {
            return new long[]{0, 0};
        }
        long[] allAndDownloadedSize = new long[2];
        for (DataListBean mData : mDatas) {
            if (null == mData) continue;
            List<FileListBean> fileList = mData.getFileList();
            if (null == fileList || fileList.size() == 0) continue;
            for (FileListBean fileListBean : fileList) {
                if (null == fileListBean) continue;
                allAndDownloadedSize[INDEX_ALL_DATA_SIZE] += fileListBean.getSize();
                if (fileListBean.getDownloadState() == DownloadEventInfo.DownloadState.OVER) {
                    allAndDownloadedSize[INDEX_DOWNLOAD_DATA_SIZE] += fileListBean.getSize();
                }
            }
        }
        return allAndDownloadedSize;
    }

    /**
     * Walks the files in order and sets each one to OVER. When the path matches, that file is set
     * to DOADLOADING and returned. If nothing matches, every file visited stays OVER and null is
     * returned. An empty path or empty data list returns null with no change.
     */
    public FileListBean getTargetBean(String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;
        if (mDatas == null || mDatas.size() == 0) return null;
        for (DataListBean bean : mDatas) {
            if (null == bean) continue;
            List<FileListBean> fileList = bean.getFileList();
            if (null == fileList || fileList.size() == 0) continue;
            for (FileListBean fileListBean : fileList) {
                if (null == fileListBean) continue;
                //目标之前的文件视为已下载完成，目标文件设置为下载中。
                fileListBean.setDownloadState(DownloadEventInfo.DownloadState.OVER);
                if (TextUtils.equals(fileListBean.getFilePath(), filePath)) {
                    fileListBean.setDownloadState(DownloadEventInfo.DownloadState.DOADLOADING);
                    return fileListBean;
                }
            }
        }
        return null;
    }

    public DownloadCommand(List<DataListBean> mDatas) {
        this.mDatas = mDatas;
    }

    public List<DataListBean> getmDatas() {
        return mDatas;
    }

    @Override
    public JSONObject parseToJson() {
        // Produces {"command": "/datastore/download", "missionToken": ..., "param": {"dataList":
        // [...]}}.
        final String command = "/datastore/download";
        return JsonObjectBuilder.create()
                .put("command", command)
                .put("missionToken", super.missionToken)
                .put("param", pack(mDatas))
                .build();
    }

    private JSONObject pack(List<DataListBean> mDatas) {
        return JsonObjectBuilder.create()
                .put("dataList", JsonUtil.toJsonArray(mDatas))
                .build();
    }
}
