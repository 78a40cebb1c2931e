/*
 * Holds one entry of the data store list, which is a hierarchy level, a key, a name, a sort index
 * and a child count, together with its download state, download or update type, sizes and progress
 * values. It is a plain mutable bean. Each field is read and written only through its getter and
 * setter, with no checks and no dependence between fields. toString prints every field except
 * localDataDescription.
 */
package com.ellaza.android.bean.datastore;

import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.mapbarmap.datastore2.EnumHierarchy;

/**
 * A new item starts with childCount 0, state FLAG_NONE and downloadType TYPE_NONE, and every other
 * field keeps its Java default (null, 0 or 0.0f) until it is set.
 */
public class LogicDatastoreItem {
	/** 层次标记ID */
	private EnumHierarchy hierarchy;

	/** 主键key */
	private String key;

	/** 名字 */
	private String name;

	/** 本地存在数据的描述 */
	private String localDataDescription;

	/** 排序 */
	private int sortIndex;

	/** 子节点数 */
	private int childCount = 0;

	/** 主状态 */
	private EnumDownloadState state = EnumDownloadState.FLAG_NONE;

	/** 下载、更新类型 */
	private EnumDownloadType downloadType = EnumDownloadType.TYPE_NONE;

	/** 已下载大小 */
	private int downloadedSize;

	/** 总大小 */
	private long totalSize;

	/**
	 * Size of the incremental update data, kept as an int like downloadedSize, while totalSize is
	 * a long.
	 */
	private int incrementUpdateDataSize;

	/** 描述 */
	private String description;

	/** 安装进度 */
	private float installProgress;
	/** 下载进度 */
	private float downloadProgress;

	public EnumHierarchy getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(EnumHierarchy hierarchy) {
		this.hierarchy = hierarchy;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	/**
	 * Returns FLAG_NONE until setState is called, and null if null was set.
	 */
	public EnumDownloadState getState() {
		return state;
	}

	public void setState(EnumDownloadState state) {
		this.state = state;
	}

	/**
	 * Returns TYPE_NONE until setDownloadType is called.
	 */
	public EnumDownloadType getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(EnumDownloadType downloadType) {
		this.downloadType = downloadType;
	}

	public int getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	/**
	 * totalSize is a long but downloadedSize is an int, so code that compares the two widens
	 * downloadedSize.
	 */
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public int getIncrementUpdateDataSize() {
		return incrementUpdateDataSize;
	}

	public void setIncrementUpdateDataSize(int incrementUpdateDataSize) {
		this.incrementUpdateDataSize = incrementUpdateDataSize;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public float getInstallProgress() {
		return installProgress;
	}

	public void setInstallProgress(float installProgress) {
		this.installProgress = installProgress;
	}

	/**
	 * Download progress and install progress are separate fields, and setting one never changes
	 * the other.
	 */
	public float getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadProgress(float downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	public String getLocalDataDescription() {
		return localDataDescription;
	}

	public void setLocalDataDescription(String localDataDescription) {
		this.localDataDescription = localDataDescription;
	}

	@Override
	public String toString() {
		// Text fields are wrapped in single quotes, so a null key prints as 'null'.
		return "LogicDatastoreItem{" + "hierarchy=" + hierarchy + ", key='" + key + '\'' + ", name='" + name + '\''
				+ ", sortIndex=" + sortIndex + ", childCount=" + childCount + ", state=" + state + ", downloadType="
				+ downloadType + ", downloadedSize=" + downloadedSize + ", totalSize=" + totalSize
				+ ", incrementUpdateDataSize=" + incrementUpdateDataSize + ", description='" + description + '\''
				+ ", installProgress=" + installProgress + ", downloadProgress=" + downloadProgress + '}';
	}
}
