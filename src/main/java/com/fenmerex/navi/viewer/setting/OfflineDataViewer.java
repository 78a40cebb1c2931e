/*
 * Binds the page to the singleton download controller. On the first showing it registers itself as
 * the status listener, wires the four all-items buttons and calls onCreate; every showing calls
 * onStart, and onStop calls the controller's onStop. Each progress, item or status report redraws
 * both lists from scratch through show. show asks the controller for its beans and builds a row
 * per province and city through row. Each row fetches its item by key and routes taps, button
 * presses and long presses back to the controller, so the view holds no download state of its own.
 */
package com.fenmerex.navi.viewer.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.controller.DatastoreController2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.CitysBean;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.DownloadStatusBean;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.ProvinceBean;
import com.fenmerex.navi.viewer.base.NaviBaseViewer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the offline data page: the download manager (the "正在下载" and "下载完成" groups; a tap
 * pauses, resumes, retries or updates) and the city list (provinces with their cities; a tap
 * downloads, the button downloads after the space and old-data checks, a long press deletes),
 * with pause, resume, update and delete of all. It redraws whenever the data store reports.
 */
public class OfflineDataViewer extends NaviBaseViewer implements DatastoreController2.OnDatastoreItemStatusChangeListener {
	private final DatastoreController2 controller = DatastoreController2.getInstance();

	@Override
	protected void setMyViewerParam() {
		myViewerParam.value = R.layout.fdnavi_offline_data;
	}

	@Override
	public void appear() {
		super.appear();
		if (isInitView()) {
			// Registered once, at the first showing; its three callbacks all redraw through show.
			controller.setOnDatastoreItemStatusChangeListener(this);
			getContentView().findViewById(R.id.fdnavi_offline_pause_all).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.pauseAllDownloadsClick();
				}
			});
			getContentView().findViewById(R.id.fdnavi_offline_resume_all).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.resumeAllDownloadsClick();
				}
			});
			getContentView().findViewById(R.id.fdnavi_offline_update_all).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.updateAllDownloadedClick();
				}
			});
			getContentView().findViewById(R.id.fdnavi_offline_delete_all).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.delAllDownloadedClick();
				}
			});
			// onCreate runs once, after the buttons are wired; onStart follows on every showing,
			// including the first.
			controller.onCreate();
		}
		controller.onStart();
		show();
	}

	@Override
	public void onStop() {
		// Stops the controller before the base class stops the viewer, matching the onStart call
		// in appear.
		controller.onStop();
		super.onStop();
	}

	@Override
	public void onProgressChanged() {
		show();
	}

	@Override
	public void onItemsChanged() {
		show();
	}

	@Override
	public void onStatusChanged() {
		show();
	}

	/** Fills both lists from the controller's beans. */
	private void show() {
		LinearLayout manage = (LinearLayout) getContentView().findViewById(R.id.fdnavi_offline_manage);
		// Each redraw throws away all rows and builds them again, so no row outlives a report.
		manage.removeAllViews();
		List<DownloadStatusBean> groups = controller.getDownloadStatusBeans();
		// A null list is treated as empty, which shows no groups.
		for (DownloadStatusBean group : groups == null ? new ArrayList<DownloadStatusBean>() : groups) {
			TextView header = new TextView(getContext());
			header.setText(group.getDownloadStatus());
			manage.addView(header);
			for (ProvinceBean province : group.getCitys()) {
				// Manager rows pass no download handler, so their button is hidden and a tap goes
				// to the downloaded or downloading handling.
				row(manage, province.getProvinceId(), false, null);
				for (CitysBean city : province.getCitys()) {
					row(manage, city.getCityId(), true, null);
				}
			}
		}
		LinearLayout cities = (LinearLayout) getContentView().findViewById(R.id.fdnavi_offline_cities);
		cities.removeAllViews();
		List<ProvinceBean> provinces = controller.getProvinces();
		for (ProvinceBean province : provinces == null ? new ArrayList<ProvinceBean>() : provinces) {
			// keys holds the province's city ids in list order and is captured by the province
			// button below.
			final String[] keys = new String[province.getCitys().size()];
			for (int i = 0; i < keys.length; i++) {
				keys[i] = province.getCitys().get(i).getCityId();
			}
			final String key = province.getProvinceId();
			row(cities, key, false, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A province without cities is downloaded by its own id; otherwise all its
					// cities are started together.
					if (keys.length == 0) {
						controller.onClickDownloadBtn(key);
					} else {
						controller.startCytiesInProvice(null, keys);
					}
				}
			});
			for (final String city : keys) {
				row(cities, city, true, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						controller.onClickDownloadBtn(city);
					}
				});
			}
		}
	}

	/**
	 * A package's row: name and state. A city-list row (with a download button) downloads on a tap;
	 * a manager row pauses, resumes or retries when in a download, else updates. A long press
	 * deletes.
	 */
	private void row(LinearLayout list, final String key, boolean city, View.OnClickListener download) {
		// Looks up the item by key on each redraw, so the name and state are current.
		final LogicDatastoreItem item = controller.getLogicDatastoreItem(key);
		View row = LayoutInflater.from(getContext()).inflate(R.layout.fdnavi_offline_data_item, list, false);
		row.setTag(key);
		// City rows are indented by 32 pixels under their province; province rows have no indent.
		row.setPadding(city ? 32 : 0, 0, 0, 0);
		((TextView) row.findViewById(R.id.fdnavi_offline_item_name)).setText(item.getName());
		((TextView) row.findViewById(R.id.fdnavi_offline_item_state)).setText(stateText(item));
		View button = row.findViewById(R.id.fdnavi_offline_item_download);
		button.setVisibility(download == null ? View.GONE : View.VISIBLE);
		button.setOnClickListener(download);
		// A null download handler marks a manager row.
		final boolean inManager = download == null;
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!inManager) {
					controller.onCityListItemClick(key);
				} else if (item.getState() == EnumDownloadState.FLAG_NONE) {
					controller.onDownloadedItemClick(key);
				} else {
					controller.onDownloadingItemClick(key);
				}
			}
		});
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				controller.onCityListItemLongClick(key);
				// Returning true consumes the long press, so no tap follows it.
				return true;
			}
		});
		list.addView(row);
	}

	private static String stateText(LogicDatastoreItem item) {
		// Progress is read as a fraction and truncated to a whole percent: 0.456 gives 45.
		int percent = (int) (item.getDownloadProgress() * 100);
		switch (item.getState()) {
			case FLAG_LOADING:
				return "下载中 " + percent + "%";
			case FLAG_WAITING_LOAD:
				return "等待下载";
			case FLAG_PAUSE:
				return "已暂停 " + percent + "%";
			case FLAG_FAILED:
				return "下载失败";
			// Covers FLAG_NONE and any state not listed. A package that needs an update and a
			// downloaded package each get their own label, and any other type gets empty text.
			default:
				if (item.getDownloadType() == EnumDownloadType.TYPE_NEED_UPDATE) {
					return "可更新";
				}
				return item.getDownloadType() == EnumDownloadType.TYPE_DOWNLOADED ? "已下载" : "";
		}
	}
}
