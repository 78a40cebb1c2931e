package com.ellaza.android.bean.transport;

import java.io.Serializable;
import java.util.List;

/**
 * One data package of a download command: the files it consists of.
 */
public class DataListBean implements Serializable {
    private List<FileListBean> fileList;

    public DataListBean(List<FileListBean> fileList) {
        this.fileList = fileList;
    }

    public List<FileListBean> getFileList() {
        return fileList;
    }
}
