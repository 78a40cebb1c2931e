package com.ellaza.android.controller;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore2.UI_STATUS;
import com.ellaza.android.util.ToastUtil;

import java.util.Set;

/**
 * The offline data page's controller: the page's lifecycle (in front between onStart and onStop)
 * and the tasks its actions start, which need a network.
 */
public abstract class BaseDatastoreController {
	private UI_STATUS uiStatus = UI_STATUS.STATUS_BACK;

	public abstract boolean isEnabled();

	public abstract LogicDatastoreItem getLogicDatastoreItem(String key);

	/** The page is made. */
	public void onCreate() {
	}

	public void onStart() {
		uiStatus = UI_STATUS.STATUS_FRONT;
	}

	public void onStop() {
		uiStatus = UI_STATUS.STATUS_BACK;
	}

	public UI_STATUS getUiStatus() {
		return uiStatus;
	}

	/** Runs the task when there is a network; without one it tells the user so instead. */
	protected void runTask(Runnable task) {
		if (!NetStatusManager.getInstance().isConnected()) {
			ToastUtil.show(R.string.fdnavi_fd_offlinedata_no_network);
			return;
		}
		task.run();
	}

	/** True when the data store knows every key. */
	protected boolean validateKeys(Set<String> keys) {
		for (String key : keys) {
			if (getLogicDatastoreItem(key) == null) {
				return false;
			}
		}
		return true;
	}
}
