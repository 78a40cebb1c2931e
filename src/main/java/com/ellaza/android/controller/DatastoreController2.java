/*
 * Connects the offline map data UI to the datastore manager singleton and runs the download rules
 * for it. It builds two list models from the manager's keys: provinces with their cities for
 * browsing, and a download-management list split into downloading and downloaded groups. Clicks
 * become pause, resume, retry, upgrade or delete calls on the manager, and network changes pause
 * or resume downloads. Manager callbacks arrive in an inner listener that rebuilds the models and
 * sends coarse change codes to weakly held status listeners; progress updates are batched through
 * a rate reducer that exists only between onStart and onStop. init must run before status
 * listeners can be registered. The class also checks free space, decides from year-and-season
 * version strings whether local data is too old to upgrade, and shows the matching dialogs.
 */
package com.ellaza.android.controller;

import android.graphics.Point;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;

import com.fenmerex.navi.utils.ResourceUtils;
import com.ellaza.analytics.event.StatsCollector;
import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.background.BackgroundTaskManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.mapbarmap.datastore2.EnumHierarchy;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreUIListListener;
import com.ellaza.android.mapbarmap.datastore2.UI_STATUS;
import com.ellaza.android.mapbarmap.datastore2.manager.NAmityDatastoreManager;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.CitysBean;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.DownloadStatusBean;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.ProvinceBean;
import com.ellaza.android.mapbarmap.datastore2.utils.LogicDatastoreItemStatusUtil;
import com.ellaza.android.mapbarmap.datastore2.utils.NDatastoreDbUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.reducer.TimingFrequencyReducer;
import com.ellaza.android.util.DelayHelper;
import com.ellaza.android.util.storage.StorageHelper;
import com.ellaza.android.widget.CustomDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Singleton reached through getInstance; the private constructor binds it to the manager instance
 * once.
 */
public class DatastoreController2 extends BaseDatastoreController {

	/**
	 * Created in init and null before that, so addDatastoreUIListChangeListener drops listeners
	 * registered earlier. Entries are weak references, so a listener with no other strong
	 * reference can be collected.
	 */
	private List<WeakReference<IDatastoreUIListListener>> uiListListeners = null;
	

	/**
	 * Created in init. notifyStateChange returns early while it is null, but
	 * setOnDatastoreItemStatusChangeListener adds to it directly, so registration has to come
	 * after init. Entries whose referent was collected are skipped, not removed.
	 */
	private List<WeakReference<OnDatastoreItemStatusChangeListener>> statusListeners;

	/**
	 * Rebuilt in place by makeDownloadDataListForUI and null until the first build; holds at most
	 * two groups, downloading first, then downloaded.
	 */
	private List<DownloadStatusBean> downloadStatusBeans = null;

	/**
	 * Rebuilt in place by makeAllDataForUI, so a caller holding this list sees its contents
	 * replaced on each rebuild.
	 */
	private List<ProvinceBean> provinces = null;

	/**
	 * Sum of downloaded and downloading key counts, refreshed only when makeDownloadDataListForUI
	 * runs.
	 */
	private int itemCount = 0;

	/**
	 * Filled lazily by fillCurrentCity. Once non-null it is not recomputed by this class. It is
	 * volatile, so a write on one thread is visible to reads on another.
	 */
	private volatile String localeCityKey = null;

	/**
	 * City name for the current location. Once it is set, fillCurrentCity looks the key up by this
	 * name instead of resolving the location again.
	 */
	private volatile String localeCityName = null;

	/**
	 * Frequency handed to the KeyClearReducer that onStart creates.
	 */
	private final int reducerThreshold = 200;

	/**
	 * Keys whose progress or status changed since the last flush. Being a set, repeated updates
	 * for one key collapse to a single entry. The reducer's flush empties it.
	 */
	private Set<String> pendingClearKeys = new TreeSet<String>();

	// 是否正在清除key的reducer
	private volatile boolean clearing = false;

	/**
	 * Written by setHandleData. When it is true, downloadAndUpdateBasicDataInWifi skips
	 * downloading basic data.
	 */
	private boolean inBackground = false;
	// 降频工具
	private KeyClearReducer reducer = null;

	// 用于监听数据变更事件
	private IDatastoreUIListListener uiListener = new IDatastoreUIListListener() {
		// Called by the manager when its list is ready; ignored unless the UI is in front. Order
		// matters: both models are rebuilt and the locale city resolved before queued tasks run,
		// so those tasks see fresh state. Listeners are told last with code 5 (items, then
		// status).
		@Override
		public void onDatastoreListInit(boolean isInitDone) {
			
			if (getUiStatus() != UI_STATUS.STATUS_FRONT) {
				return;
			}
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, " UpdateUI " + getUiStatus());
			}
			makeAllDataForUI();
			makeDownloadDataListForUI();
			fillCurrentCity();
			
			// Tasks queued by the network listener run only here, after the list has been rebuilt
			// while the UI is in front, and once each.
			if (!pendingTasks.isEmpty()) {
				for (Runnable runnable : pendingTasks) {
					runnable.run();
				}
				pendingTasks.clear();
			}
			notifyStateChange(5);
		}

		// Progress events are not sent straight to listeners. The key is queued and the reducer
		// pinged, so a burst of progress events becomes a few flushes. While the reducer is null
		// (outside onStart/onStop) the key just waits in the set.
		@Override
		public void onDatastoreDownloadingProgressUpdate(String key) {
			if (getUiStatus() != UI_STATUS.STATUS_FRONT) {
				return;
			}
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.d(LogTag.DATA_STORE, " -->> " + ", this = " + this
						+ ", onDatastoreDownloadingProgressUpdate = " + key);
			}
			addNeedUpdateItem(key);
			if (reducer != null) {
				reducer.highFrequency();
			}
		}

		// Status changes are rarer than progress, so the key is queued and listeners are told at
		// once with code 4 (progress, then status).
		@Override
		public void onDatastoreDownloadingListStatusUpdate(String key) {
			if (getUiStatus() != UI_STATUS.STATUS_FRONT) {
				return;
			}
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, " UpdateUI " + getUiStatus());
			}
			addNeedUpdateItem(key);
			notifyStateChange(4);
		}

		// The single statusListener is told before the front-UI check, so it hears structure
		// changes even when the UI is not in front. The manager is marked for refresh before the
		// download list is rebuilt.
		@Override
		public void onDatastoreDownloadingListStructUpdated(final String key) {
			if (statusListener != null) {
				statusListener.onItemsChanged();
			}
			if (getUiStatus() != UI_STATUS.STATUS_FRONT) {
				return;
			}
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, " UpdateUI ");
			}
			setNeedsRefresh();
			makeDownloadDataListForUI();
			notifyStateChange(5);
		}
	};

	/**
	 * Runnables queued by the network listener. They run and are cleared in onDatastoreListInit;
	 * the capacity of 3 is only an initial size.
	 */
	private List<Runnable> pendingTasks = new ArrayList<Runnable>(3);
	/**
	 * Held strongly, unlike the entries of statusListeners; only onItemsChanged is called on it,
	 * from the structure-update callback.
	 */
	private OnDatastoreItemStatusChangeListener statusListener;
	
	/**
	 * Registered in init through addListeners. Each change of network type is handled once. On
	 * wifi it refreshes the datastore and queues an automatic resume. On mobile it refreshes and
	 * pauses downloads. On disconnect it only pauses. Both pauses send all keys to the manager in
	 * one bulk call.
	 */
	private Listener.GenericListener<NetStatusManager.NetStatusEvent> netStatusListener = new Listener.GenericListener() {

		// Last network type seen. It starts null, so the first event that brings a non-null type
		// is handled.
		private NetStatusManager.NetType netType;
		
		@Override
		public void onEvent(BaseEventInfo info) {
			handleNetStatus((NetStatusManager.NetStatusEvent) info);
		}

		public void handleNetStatus(NetStatusManager.NetStatusEvent info) {
			NetStatusManager inst = NetStatusManager.getInstance();
			
			if (netType == inst.getNetType()) {
				return;
			}
			
			// Recorded before acting, so a repeated event of the same type returns early above.
			netType = inst.getNetType();
				
			if (inst.isWifi()) {
				// wifi连接。
				refreshDatastore();
				// The resume is queued rather than run now. It runs in onDatastoreListInit after
				// the next list rebuild while the UI is in front, and reads the downloading keys
				// at that moment. State 0 leaves items the user paused alone.
				pendingTasks.add(new Runnable() {
					@Override
					public void run() {
						resumeAllDownloadsInner(getDownloadingKeys(), 0, false);
					}
				});

			} else if (inst.isMobile()) {
				// 切换到移动网络
				refreshDatastore();
				// needLoading is false here, so pauseAllDownloadsInner makes one bulk pause call
				// instead of staggered posts.
				pauseAllDownloadsInner(getDownloadingKeys(), false);
			} else if (!inst.isConnected()){
				// 断网
				pauseAllDownloadsInner(getDownloadingKeys(), false);
			}
		}
	};
	/**
	 * Manager singleton captured in the constructor; package-visible.
	 */
	NAmityDatastoreManager datastoreManager = null;
	/**
	 * Reused by showMemorySizeDialog; alertDialogOwner records the main activity it was built for.
	 */
	CustomDialog alertDialog;
	private Object alertDialogOwner;

	private DatastoreController2() {
		super();

		datastoreManager = NAmityDatastoreManager.getInstance();		
	}

	/**
	 * Holder idiom: the instance is created when this class is first initialized. The JVM does
	 * that once, on whichever thread first touches it.
	 */
	public static final class SingletonHolder {
		public static final DatastoreController2 instance = new DatastoreController2();
	}

	/**
	 * Callbacks that notifyStateChange sends out according to an int code.
	 */
	public interface OnDatastoreItemStatusChangeListener {
		void onProgressChanged();

		void onItemsChanged();

		void onStatusChanged();
	}

	/**
	 * Returns false unconditionally, overriding the base controller.
	 */
	@Override
	public boolean isEnabled() {
		return false;
	}

	/**
	 * Throttles progress notifications. Each progress event calls highFrequency; lowFrequency is
	 * the hook where the pending keys are flushed. When it fires is decided by the base reducer
	 * and the frequency passed in.
	 */
	private class KeyClearReducer extends TimingFrequencyReducer {

		public KeyClearReducer(int maxFrequency) {
			super(maxFrequency);
		}

		public KeyClearReducer(int maxFrequency, Object listener) {
			super(maxFrequency, listener);
		}

		@Override
		protected void lowFrequency() {
			// The flag allows only one flush to be posted at a time. It is set before posting and
			// reset inside the posted runnable, so calls arriving in between do not post
			// duplicates.
			if (clearing == false) {
				clearing = true;
				// The flush runs on the global handler. Listeners get code 2 (progress) while the
				// set still holds the changed keys, and the set is cleared only afterwards, so
				// onProgressChanged can read which keys changed.
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (!pendingClearKeys.isEmpty()) {
							notifyStateChange(2);
							if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
								Log.i(LogTag.DATA_STORE, " clear set");
							}
							pendingClearKeys.clear();
						}
						clearing = false;
					}
				});
			}
		}

	}

	
	/**
	 * Replaces the single strongly held listener; it is separate from the weak list filled by
	 * setOnDatastoreItemStatusChangeListener.
	 */
	public void setOnStatusChangeListener(OnDatastoreItemStatusChangeListener onStatusChangeListener) {
		this.statusListener = onStatusChangeListener;
	}
	
	public boolean isInBackground() {
		return inBackground;
	}
	
	/**
	 * Sets inBackground; passing true stops downloadAndUpdateBasicDataInWifi from starting basic
	 * data downloads.
	 */
	public void setHandleData(boolean handleData) {
		inBackground = handleData;
	}
	
	/**
	 * Returns the live set, not a copy, so its contents change as keys are queued and flushed.
	 */
	public Set<String> getPendingClearKeys() {
		return pendingClearKeys;
	}

	/**
	 * Codes: 1 items, 2 progress, 3 status, 4 progress then status, 5 items then status; any other
	 * value calls nothing. Every live weak entry is visited in registration order.
	 */
	public void notifyStateChange(int itemType) {
		if (statusListeners == null) {
			return;
		}
		for (WeakReference<OnDatastoreItemStatusChangeListener> weak : statusListeners) {
			if (weak.get() == null) {
				continue;
			}
			
			if (itemType == 1) {
				weak.get().onItemsChanged();
			} else if (itemType == 2) {
				weak.get().onProgressChanged();
			} else if (itemType == 3) {
				weak.get().onStatusChanged();
			} else if (itemType == 4) {
				weak.get().onProgressChanged();
				weak.get().onStatusChanged();
			} else if (itemType == 5) {
				weak.get().onItemsChanged();
				weak.get().onStatusChanged();
			}
		}
	}

	/**
	 * Depends on init having created statusListeners; the listener is held weakly, so the caller
	 * must keep its own reference for it to stay registered.
	 */
	public void setOnDatastoreItemStatusChangeListener(
			OnDatastoreItemStatusChangeListener onDatastoreItemStatusChangeListener) {
		statusListeners.add(new WeakReference<DatastoreController2.OnDatastoreItemStatusChangeListener>(onDatastoreItemStatusChangeListener));
	}

	/**
	 * True when any one of the three navigation states reports active.
	 */
	private boolean isNavigating() {
		return NaviStatus.NAVIGATING.isActive() || NaviStatus.NAVI_WALK.isActive() || NaviStatus.REAL_NAVI.isActive();
	}

	/**
	 * Startup order: listener lists, the inner manager listener, manager start, network listener,
	 * then a request for the basic data (cn, cn/cmr and the locale city once resolved). Background
	 * task processing starts only when not launched in the background.
	 */
	public void init(boolean isInBackground) {
		if (uiListListeners == null) {
			uiListListeners = new ArrayList<WeakReference<IDatastoreUIListListener>>();
		}
		
		if (statusListeners == null) {
			statusListeners = new ArrayList<WeakReference<OnDatastoreItemStatusChangeListener>>();
		}
		
		// 注册内部监听器
		datastoreManager.addInnerStatusListener(uiListener);
		
		// Started after uiListener is registered, so callbacks raised by start reach this
		// controller.
		datastoreManager.start();
		
		addListeners();
		// 下载或者恢复基础数据。cn和cn/cmr
		downloadBasicData();
		if (!isInBackground) {			
			BackgroundTaskManager.getInstance().start();
		}
	}
	
	public void refreshDatastore() {
		datastoreManager.refresh();
	}

	/**
	 * Resolves the locale city first, then builds both UI models from the manager's current lists.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		fillCurrentCity();
		makeAllDataForUI();
		makeDownloadDataListForUI();
	}

	/**
	 * 恢复并下载基础数据
	 */
	private void autoDownloadBasicData() {
		resumeBasicData();
		downloadBasicData();
	}

	/**
	 * For cn and cn/cmr: paused items are resumed, failed ones retried, and items in state none
	 * downloaded or upgraded. Items in any other state, and keys with no item, are left as they
	 * are.
	 */
	final void autoDownloadOrUpgradeCoreData(){
		String[] keys = {"cn", "cn/cmr"};
		for (int i = 0; i < keys.length; i++) {
			LogicDatastoreItem item = getLogicDatastoreItem(keys[i]);
			if (item != null) {
				if (item.getState() == EnumDownloadState.FLAG_PAUSE) {
					datastoreManager.resumeDownloadingItem(item.getKey());
				} else if (item.getState() == EnumDownloadState.FLAG_FAILED) {
					datastoreManager.retryDownloadingItem(item.getKey());
				} else if (item.getState() == EnumDownloadState.FLAG_NONE) {
					datastoreManager.downloadOrUpgradeItem(item.getKey());
				}
			}
		}
	}
	
	

	@Override
	public void onStart() {
		super.onStart();
		// A fresh reducer for each start; onStop drops it, so progress events between stop and
		// start only queue keys.
		this.reducer = new KeyClearReducer(reducerThreshold);
	}

	@Override
	public void onStop() {
		super.onStop();
		this.reducer = null;
	}

	/**
	 * Stops the manager before destroying it.
	 */
	public void exitDatastore() {
		datastoreManager.stop();
		datastoreManager.destory();
	}


	/**
	 * Only takes effect after init has created the list; the listener is stored as a weak
	 * reference.
	 */
	@Deprecated
	public void addDatastoreUIListChangeListener(IDatastoreUIListListener listListener) {
		if (uiListListeners != null) {
			uiListListeners.add(new WeakReference<IDatastoreUIListListener>(listListener));
		}
	}

	private void addListeners() {
		NetStatusManager.getInstance().addListener(netStatusListener);
	}
	
	/**
	 * Clears the manager's downloaded status only when the manager reports that something has been
	 * downloaded.
	 */
	public void showDataStoreWarning() {
		if (datastoreManager.hasSomeOneDownloaded()) {
			datastoreManager.cleanDownloadedStatus();
		}
	}

	/**
	 * 获取已下载和正在下载的条目数
	 * 
	 * @return: int
	 */
	public int getItemCount() {
		// Reflects the last makeDownloadDataListForUI run, not the manager's current lists.
		return itemCount;
	}

	public List<DownloadStatusBean> getDownloadStatusBeans() {
		return downloadStatusBeans;
	}

	/**
	 * 从业务对象获取逻辑上的条目
	 * 
	 * @param key
	 * @return
	 */
	@Override
	public LogicDatastoreItem getLogicDatastoreItem(String key) {
		return datastoreManager.getLogicDatastoreItem(key);
	}

	/**
	 * 获取key对应条目的等级信息。
	 * 
	 * @param key
	 * @return
	 */
	public EnumHierarchy getItemHierarchy(String key) {
		return datastoreManager.getItemHierarchyByKey(key);
	}

	/**
	 * 获取用于界面渲染数据
	 * 
	 * @return
	 */
	public List<ProvinceBean> getProvinces() {
		return provinces;
	}

	/**
	 * 判断条目是否没有子条目
	 * 
	 * @param key
	 * @return
	 */
	public boolean isLeafItem(String key) {
		// A key counts as a leaf when the manager reports zero children for it.
		return datastoreManager.getItemChildCountByKey(key) == 0;
	}

	public List<String> getMapdataKeys() {
		return toKeys(datastoreManager.getMapdataTreeList());
	}
	
	public List<String> getDownloadingKeys() {
		return toKeys(datastoreManager.getDownloadingList());
	}

	public List<String> getDownloadedKeys() {
		return toKeys(datastoreManager.getDownloadedTreeList());
	}
	
	/**
	 * Returns null, not an empty list, for null or empty input, so callers of the three key
	 * getters must check for null. Keys keep the manager's list order.
	 */
	private List<String> toKeys(List<LogicDatastoreItem> list) {
		List<String> keys = null;
		if (list != null && !list.isEmpty()) {
			keys = new ArrayList<String>(list.size());
			for (LogicDatastoreItem item : list) {
				keys.add(item.getKey());
			}
		}
		return keys;
	}

	/**
	 * 更新原有省和市的结构
	 */
	
	private void makeAllDataForUI() {
		// Depends on tree order: each province key is followed by its city keys. Example: [p1, c1,
		// c2, p2, c3] gives p1{c1, c2} and p2{c3}. Cities before the first province are dropped,
		// since no bean owns them, and keys with other hierarchies are ignored. A null key list
		// returns early and leaves the previous provinces unchanged.
		List<String> list;
		if ((list = getMapdataKeys()) == null) {
			return;
		}

		if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
			Log.i(LogTag.DATA_STORE, " UpdateUI :::" + list.size());
		}
		ProvinceBean provinceBean = null;

		// The existing list object is cleared and reused, so references held by the UI stay valid.
		if (provinces == null) {
			provinces = new ArrayList<ProvinceBean>(list.size());
		} else {
			provinces.clear();
		}
		List<CitysBean> citys = new ArrayList<CitysBean>();

		for (String key : list) {
			EnumHierarchy hierarchy = getItemHierarchy(key);
			if (hierarchy == EnumHierarchy.Province) {
				if (provinceBean != null) {
					provinceBean.setCitys(citys);
					provinces.add(provinceBean);
					citys = new ArrayList<CitysBean>();
				}
				provinceBean = new ProvinceBean();
				provinceBean.setProvinceId(key);
			} else if (hierarchy == EnumHierarchy.City) {
				CitysBean citysBean = new CitysBean();
				citysBean.setCityId(key);
				citys.add(citysBean);
			}

		}

		// Closes the last province, which no following province key would close.
		if (provinceBean != null) {
			provinceBean.setCitys(citys);
			provinces.add(provinceBean);
		}

	}

	/**
	 * 生成下载管理界面数据
	 */
	private void makeDownloadDataListForUI() {
		List<String> downloaded, downloading;
		DownloadStatusBean status;
		ProvinceBean provinceBean;
		List<ProvinceBean> citys;
		EnumHierarchy hierarchy;
		try {
			downloaded = getDownloadedKeys();
			downloading = getDownloadingKeys();

			if (downloadStatusBeans == null) {
				downloadStatusBeans = new ArrayList<DownloadStatusBean>();
			} else {
				downloadStatusBeans.clear();
			}
			// Example: 3 downloaded and 2 downloading keys give itemCount 5; a null list counts as
			// 0.
			itemCount = (downloaded  == null ? 0 : downloaded.size()) +
					(downloading == null ? 0 : downloading.size());
			

			// Each downloading key becomes a ProvinceBean, whatever its hierarchy. All of them
			// share this one empty city list.
			ArrayList<CitysBean> list = new ArrayList<CitysBean>();

			if (downloading != null && !downloading.isEmpty()) {
				status = new DownloadStatusBean();
				status.setDownloadStatus("正在下载");

				for (String key : downloading) {
					provinceBean = new ProvinceBean();
					provinceBean.setProvinceId(key);
					provinceBean.setCitys(list);
					status.getCitys().add(provinceBean);
				}
				downloadStatusBeans.add(status);
			}
			if (downloaded != null && !downloaded.isEmpty()) {
				status = new DownloadStatusBean();
				status.setDownloadStatus("下载完成");

				// Province beans join the group as soon as they are created. Their city lists are
				// attached later, when the next province starts or after the loop, and because the
				// same objects are updated, the group ends up with complete entries.
				citys = new ArrayList<ProvinceBean>(downloaded.size());
				
				provinceBean = null;
				list = new ArrayList<CitysBean>();

				for (String key : downloaded) {
					hierarchy = getItemHierarchy(key);
					if (hierarchy == EnumHierarchy.Province) {
						if (provinceBean != null) {
							provinceBean.setCitys(list);
							citys.add(provinceBean);
							list = new ArrayList<CitysBean>();
						}

						provinceBean = new ProvinceBean();
						provinceBean.setProvinceId(key);
						status.getCitys().add(provinceBean);
					} else if (hierarchy == EnumHierarchy.City) {
						CitysBean bean = new CitysBean();
						bean.setCityId(key);
						list.add(bean);
					}
				}
				if (provinceBean != null) {
					provinceBean.setCitys(list);
					citys.add(provinceBean);
				}
				// The downloaded group is added only if at least one province key was found; a
				// list of city keys alone yields no group.
				if (!status.getCitys().isEmpty()) {
					downloadStatusBeans.add(status);
				}
			}
		} finally {
			// Logs the resulting group count in finally, so it runs even if building throws.
			Log.i(LogTag.DATA_STORE, " :::" + downloadStatusBeans.size());
		}
	}

	/**
	 * cityListItem点击回调函数
	 * 
	 * @param key
	 */
	public void onCityListItemClick(final String key) {
		// Clicks on non-leaf items do nothing; a leaf's download or upgrade is handed to runTask
		// from the base controller.
		if (isLeafItem(key)) {
			runTask(new Runnable() {

				@Override
				public void run() {
					datastoreManager.downloadOrUpgradeItem(key);
				}
			});
		}
	}

	/**
	 * 城市列表条目长按回调函数
	 * 
	 * @param key
	 */
	public void onCityListItemLongClick(final String key) {
		// Only leaf items are deleted; deleteDownload also removes the item's database record.
		if (isLeafItem(key)) {
			getInstance().deleteDownload(key);
		}
	}

	/**
	 * 成功和正在下载条目击回调函数--下载中
	 * 
	 * @param key
	 */
	public void onDownloadingItemClick(final String key) {
		Log.i(LogTag.DATA_STORE, "onDownloadingItemClick ");
		LogicDatastoreItem item = getLogicDatastoreItem(key);
		if (item == null) {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, key + "无法找到对应的点击条目");
			}
			return;
		}

		// Tried in order pause, resume, retry. Pausing calls the manager directly, while resume
		// and retry go through runTask. Other states are logged and ignored.
		if (LogicDatastoreItemStatusUtil.canPause(item)) {
			datastoreManager.pauseDownloadingItem(key);
		} else if (LogicDatastoreItemStatusUtil.canResume(item)) {
			runTask(new Runnable() {

				@Override
				public void run() {
					datastoreManager.resumeDownloadingItem(key);
				}
			});
		} else if (LogicDatastoreItemStatusUtil.canRetry(item)) {
			runTask(new Runnable() {

				@Override
				public void run() {
					datastoreManager.retryDownloadingItem(key);
				}
			});
		} else {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.w(LogTag.DATA_STORE, item.getKey() + " 条目状态不允许下载." + item);
			}
			return;
		}
	}

	/**
	 * 成功和正在下载条目点击回调函数--已完成下载
	 * 
	 * @param key
	 */
	public void onDownloadedItemClick(final String key) {
		LogicDatastoreItem item = getLogicDatastoreItem(key);
		if (item == null) {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, key + "无法找到对应的点击条目");
			}
			return;

		}
		// The null check above already returned; here only items without children can be upgraded,
		// and only when canUpdate allows it.
		if (item != null && item.getChildCount() == 0) {
			if (LogicDatastoreItemStatusUtil.canUpdate(item)) {
				runTask(new Runnable() {

					@Override
					public void run() {
						datastoreManager.downloadOrUpgradeItem(key);
					}
				});
			} else {
				if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
					Log.i(LogTag.DATA_STORE, item.getKey() + "节点无法更新，状态不对." + item);
				}
			}
		}

	}

	// 维护一个可更新条目的列表。这样只会更新受影响的条目

	public void addNeedUpdateItem(String key) {
		// Queues the key for the next reducer flush; a key queued twice is stored once.
		pendingClearKeys.add(key);
	}

	/**
	 * User-initiated pause of all downloads, with needLoading true so the calls are staggered on
	 * the handler.
	 */
	public void pauseAllDownloadsClick() {
		final List<String> downloadingList = getDownloadingKeys();
		if (downloadingList != null && !downloadingList.isEmpty()) {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.d(LogTag.DATA_STORE, " -->> " + ", this = " + this
						+ ", downloadingList = " + downloadingList);
			}
			pauseAllDownloadsInner(downloadingList, true);
		}
	}

	/**
	 * Builds the order: items waiting to load or in state none first, actively loading items last,
	 * all other states skipped. Example: [a loading, b waiting, c paused] gives [b, a].
	 */
	private void pauseAllDownloadsInner(List<String> downloadingList, boolean needLoading) {
		if (downloadingList == null) {
			return;
		}
		if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
			Log.i(LogTag.DATA_STORE, "downloadingList" + downloadingList.size());
		}
		List<String> pendingList = new ArrayList<String>();
		for (String key : downloadingList) {
			LogicDatastoreItem logicItem = getLogicDatastoreItem(key);
			if (logicItem.getState() == EnumDownloadState.FLAG_WAITING_LOAD
					|| logicItem.getState() == EnumDownloadState.FLAG_NONE) {
				pendingList.add(key);
			}
		}
		// 下载中的条目放在最后处理
		for (String key : downloadingList) {
			LogicDatastoreItem logicItem = getLogicDatastoreItem(key);
			if (logicItem.getState() == EnumDownloadState.FLAG_LOADING) {
				pendingList.add(key);
			}
		}
		
		int index = 0;
		
		// toArray never returns null, so the branch depends only on needLoading.
		String[] keys = pendingList.toArray(new String[0]);
		// Each pause is posted to the handler: all but the last after 1 ms, the last after 1000
		// ms. A batch is begun only when there are at least two keys. Example with 3 keys: last is
		// 2, the batch begins at index 0, indexes 0 and 1 post at 1 ms, index 2 at 1000 ms. One
		// key: last is 0, no batch, posted after 1000 ms. The two runnable branches make the same
		// call.
		if (keys != null && needLoading) {
			
			final int last = keys.length - 1;
			
			for (final String key : keys) {
	
				if (index == 0 && last > 0) {
					DelayHelper.beginBatch();
				}
				
				Runnable operation;
				if (index == last) {
					operation = new Runnable() {
						
						@Override
						public void run() {
							datastoreManager.pauseDownloadingItem(key);
						}
					};
				} else {
					operation = new Runnable() {
						
						@Override
						public void run() {
							datastoreManager.pauseDownloadingItem(key);
						}
					};
				}
				// 最后一个操作延迟执行
				if (index == last) {
					GlobalUtil.getHandler().postDelayed(operation, 1000L);
				} else {
					GlobalUtil.getHandler().postDelayed(operation, 1L);
				}
	
				index ++;
			}
			
		} else {
			// Without loading, the whole array goes to the manager in one call, which may be an
			// empty array.
			datastoreManager.pauseDownloadingItems(keys);
		}

	}

	/**
	 * User-initiated resume (state 1), which clears each key's user-pause record first; the work
	 * runs through runTask.
	 */
	public void resumeAllDownloadsClick() {
		final List<String> downloadingList = getDownloadingKeys();
		if (downloadingList != null && !downloadingList.isEmpty()) {
			runTask(new Runnable() {

				@Override
				public void run() {
					resumeAllDownloadsInner(downloadingList, 1, true);
				}
			});
		}
	}

	/**
	 * state 0 is automatic and skips keys the database marks as paused by the user; 1 is
	 * user-initiated and deletes that mark first; any other value, such as 2 from resumeBasicData,
	 * does neither. Each remaining item goes to the resume or the retry list, and items allowing
	 * neither are dropped.
	 */
	private void resumeAllDownloadsInner(List<String> downloadingList, final int state, boolean needLoading) {
		List<String> resumeList = new ArrayList<String>();
		List<String> retryList = new ArrayList<String>();
		if (downloadingList != null && !downloadingList.isEmpty()) {
			
			for (String key : downloadingList) {
				if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
					Log.d(LogTag.DATA_STORE, key);
				}
				
				if (state == 0) {
					if (NDatastoreDbUtils.isByUserBehavior(key)) {
						continue;
					}
				} else if (state == 1){
					// 删除用户暂停的标签
					NDatastoreDbUtils.deleteDbDataByKeyForUser(key);
				}
				
				
				LogicDatastoreItem item = getLogicDatastoreItem(key);
				if (LogicDatastoreItemStatusUtil.canResume(item)) {
					resumeList.add(key);
				} else if (LogicDatastoreItemStatusUtil.canRetry(item)) {
					retryList.add(key);
				}
			}
		}
		
		if (needLoading) {
			
			int index = 0;
			// last spans both lists, and index carries over from the resume loop into the retry
			// loop, so only the final operation overall waits 1000 ms. Example: 2 resumes and 1
			// retry give last 2; the resumes post at 1 ms, the retry at 1000 ms, and the batch
			// begins at index 0.
			int last = resumeList.size() + retryList.size() - 1;
			
			for (final String key : resumeList) {
				
				if (index == 0 && last > 0) {
					DelayHelper.beginBatch();
				}
				
				Runnable operation;
				if (index == last) {
					operation = new Runnable() {
						
						@Override
						public void run() {
							datastoreManager.resumeDownloadingItem(key);
						}
					};
				} else {
					operation = new Runnable() {
						
						@Override
						public void run() {
							datastoreManager.resumeDownloadingItem(key);
						}
					};
				}
				if (index == last) {
					GlobalUtil.getHandler().postDelayed(operation, 1000L);
				} else {
					GlobalUtil.getHandler().postDelayed(operation, 1L);
				}
				
				index ++;
			}
			
			// retry操作
			for (final String key : retryList) {
				// index can still be 0 here only when the resume list was empty.
				if (index == 0 && last > 0) {
					DelayHelper.beginBatch();
				}
				
				Runnable operation;
				if (index == last) {
					operation = new Runnable() {
						
						@Override
						public void run() {
							datastoreManager.retryDownloadingItem(key);
						}
					};
				} else {
					operation = new Runnable() {
						
						@Override
						public void run() {
							datastoreManager.retryDownloadingItem(key);
						}
					};
				}
				if (index == last) {
					GlobalUtil.getHandler().postDelayed(operation, 1000L);
				} else {
					GlobalUtil.getHandler().postDelayed(operation, 1L);
				}

				index ++;
			}
		} else {
			// Without loading, two bulk calls are made, either of which may receive an empty
			// array.
			datastoreManager.resumeDownloadingItems(resumeList.toArray(new String[resumeList.size()]));
			datastoreManager.retryDownloadingItems(retryList.toArray(new String[retryList.size()]));
		}

	}

	/**
	 * Takes the manager's need-update keys and runs the staggered upgrade through runTask; nothing
	 * happens when the list is null or empty.
	 */
	public void updateAllDownloadedClick() {
		final List<String> list = datastoreManager.getNeedUpdateItems();
		if (list != null && !list.isEmpty()) {
			runTask(new Runnable() {
				
				@Override
				public void run() {
					updateAllDownloadedInner(list, true);
				}
			});
		}
	}

	/**
	 * 恢复基础数据下载
	 */
	private synchronized void resumeBasicData() {
		// Uses state 2, so user-pause marks are neither honored nor deleted. The locale city is
		// added once it resolves. Synchronized on the controller, like downloadBasicData.
		List<String> list = new ArrayList<String>(3);
		list.add("cn");
		list.add("cn/cmr");
		fillCurrentCity();
		if (localeCityKey != null) {
			list.add(localeCityKey);
		}
		resumeAllDownloadsInner(list, 2, false);
	}

	/**
	 * 下载基础数据
	 */
	private synchronized void downloadBasicData() {
		// Requests cn and cn/cmr first, then the locale city once resolved.
		addDownloads("cn", "cn/cmr");
		fillCurrentCity();
		String key = getLocaleCityKey();
		if (key != null) {
			addDownload(key);
		}
	}

	/**
	 * wifi下下载基础数据
	 */
	public void downloadAndUpdateBasicDataInWifi() {
		// Needs both wifi and inBackground false; otherwise it only logs.
		if (NetStatusManager.getInstance().isWifi() && ! inBackground) {
			downloadBasicData();
		} else {

			if (Log.isLoggable(LogTag.DATA_STORE, 4)) {
				Log.w(LogTag.DATA_STORE, " un download default data.");
			}
		}
	}

	private void updateAllDownloadedInner(List<String> list2, boolean needLoading) {
		
		// With needLoading, the posting rule is the same as for pauses: all but the last at 1 ms,
		// the last at 1000 ms, and a batch only for two or more keys. Without it, each key calls
		// the manager immediately.
		if (list2 != null && list2.size() > 0) {
			
			String[] list = list2.toArray(new String[0]);
			
			final int last = list.length - 1;
			int index = 0;
			
			for (final String key: list) {
	
				if (needLoading) {
					if (index == 0 && last > 0) {
						DelayHelper.beginBatch();
					}
					
					Runnable operation;
					if (index == last) {
						operation = new Runnable() {
							
							@Override
							public void run() {
								datastoreManager.downloadOrUpgradeItem(key);
							}
						};
					} else {
						operation = new Runnable() {
							
							@Override
							public void run() {
								datastoreManager.downloadOrUpgradeItem(key);
							}
						};
					}
					if (index == last) {
						GlobalUtil.getHandler().postDelayed(operation, 1000L);
					} else {
						GlobalUtil.getHandler().postDelayed(operation, 1L);
					}
					
					index ++;
				} else {
					// 下载
					datastoreManager.downloadOrUpgradeItem(key);
				}
			}
		}
	}

	private void addDownload(String key) {
		addDownloads(key);
	}

	/**
	 * A null array is ignored; each key is passed to the manager's downloadItem in order.
	 */
	public void addDownloads(String... keys) {
		if (keys != null) {
			for (String key : keys) {
				datastoreManager.downloadItem(key);
			}
		}
	}


	
	/**
	 * 下载或升级单个子条目
	 * @param key
	 */
	final void addDownloadOrUpgrade(String key) {
		addDownloadAndUpgrades(key);
	}
	
	/**
	 * autoDownloadOrUpgradeBaseData runs before the keys; a null array then skips the loop.
	 */
	public void addDownloadAndUpgrades(String... keys) {
		autoDownloadOrUpgradeBaseData();
		if (keys != null) {
			for (String key : keys) {
				datastoreManager.downloadOrUpgradeItem(key);
			}
		}
	}

	/**
	 * 删除key对应的数据
	 * 
	 * @param key
	 */
	public void deleteDownload(String key) {
		// The database record is removed before the manager deletes the item.
		NDatastoreDbUtils.deleteDbDataByKey(key);
		datastoreManager.deleteItem(key);
	}

	/**
	 * Removes every key's database record first, then makes one bulk delete call to the manager.
	 */
	public void deleteDownloadItems(String[] keyS) {
		for (int i = 0; i < keyS.length; i++) {
			NDatastoreDbUtils.deleteDbDataByKey(keyS[i]);
		}
		datastoreManager.deleteItems(keyS);
	}

	public void setNeedsRefresh() {
		datastoreManager.setNeedsRefresh();
	}

	/**
	 * Returns true only for a non-null, non-empty list from the manager.
	 */
	public boolean hasNeedUpdate() {
		List<String> needUpdate = datastoreManager.getNeedUpdateItems();
		if (needUpdate != null && !needUpdate.isEmpty()) {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, " true");
			}
			return true;
		} else {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, " false");
			}
			return false;
		}
	}

	/**
	 * True as soon as one downloading item is in a state other than paused, failed, cancelled or
	 * none, for example loading or waiting to load. A null or empty list gives false.
	 */
	public boolean hasDownloadingInProgress() {
		List<LogicDatastoreItem> list = datastoreManager.getDownloadingList();
		if (list == null || list.isEmpty()) {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, " false");
			}
			return false;
		}

		// 遍历所有条目的状态
		for (LogicDatastoreItem item : list) {
			if (item.getState() != EnumDownloadState.FLAG_PAUSE
					&& item.getState() != EnumDownloadState.FLAG_FAILED
					&& item.getState() != EnumDownloadState.FLAG_CANCLE
					&& item.getState() != EnumDownloadState.FLAG_NONE) {
				// 存在下载或者等待的条目，直接返回true
				if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
					Log.i(LogTag.DATA_STORE, " true" + item.getState());
				}
				return true;
			}
		}
		if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
			Log.i(LogTag.DATA_STORE, " false");
		}
		// 遍历结束，依然没有在下载或等待下载条目的，返回false
		return false;
	}

	/**
	 * True when the manager returns a non-empty list of paused or failed items.
	 */
	public boolean hasPauseOrFailed() {
		List<String> l = datastoreManager.getPauseAndFailedItems();
		if (l != null && !l.isEmpty()) {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, " true");
			}
			return true;
		} else {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, " false");
			}
			return false;
		}
	}

	public boolean isCmrKey(String key) {
		return key != null && key.equals("cn/cmr");
	}

	public boolean isCnKey(String key) {
		return key != null && key.equals("cn");
	}

	/**
	 * TextUtils.equals treats two nulls as equal, so a null key matches while the locale city is
	 * unresolved.
	 */
	public boolean isLocaleCity(String key) {
		return TextUtils.equals(key, localeCityKey);
	}

	
	// 缓存定位城市信息
	public void fillCurrentCity() {
		// Three paths. With a cached key it only logs. With a known name it looks up the key.
		// Otherwise it resolves the name from the current location, then the key. If the location
		// is missing or the name resolves to null, both fields stay null and the next call tries
		// again; a key lookup that returns null is retried by name on the next call.
		if (localeCityKey != null) {
			if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
				Log.i(LogTag.DATA_STORE, "  mLocaleCityKey：" + localeCityKey + " Name:" + localeCityName);
			}
		} else {
			if (localeCityName != null) {
				localeCityKey = datastoreManager.getKeyByItemName(localeCityName);
				if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
					Log.i(LogTag.DATA_STORE, " B mLocaleCityKey：" + localeCityKey + " Name:" + localeCityName);
				}
			}else{
				if(LocationHelper.getInstance().hasLocation()){					
					Location location = LocationHelper.getInstance().getLocation();
					Point point = new Point();
					GISUtils.locationToPoint(location, point);
					
					localeCityName = PointCityResolver.Holder.instance.getCityName(point);
					
					if (localeCityName != null && !localeCityName.equals("")) {

						localeCityKey = datastoreManager.getKeyByItemName(localeCityName);
						if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
							Log.i(LogTag.DATA_STORE, " C mLocaleCityKey：" + localeCityKey + " Name:" + localeCityName);
						}
					}
				}
			}
		}
	}

	/**
	 * cn and cn/cmr are always added. The LinkedHashSet keeps the caller's order and drops
	 * duplicates, so ("x", "cn") becomes {x, cn, cn/cmr}. The base controller's validateKeys
	 * decides the result.
	 */
	protected boolean checkKeysAvailable(String... keys) {
		Set<String> na_Keys = new LinkedHashSet<String>();
		na_Keys.addAll(Arrays.asList(keys));
		na_Keys.add("cn");
		na_Keys.add("cn/cmr");
		return super.validateKeys(na_Keys);
	}

	public static DatastoreController2 getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Needed space is each item's unfinished part, total size times (1 minus progress), plus the
	 * largest single total as a reserve. Example: 100 at progress 0.5 and 40 at 0 give 50 + 40 +
	 * 100 = 190. A null array passes. Free space exactly equal to the need passes, because the
	 * comparison is strict less-than. On failure the memory dialog is shown.
	 */
	public boolean hasEnoughSpace(String[] keys) {
		if (keys == null) {
			return true;
		}
		
		// 取单个条目的最大值作为额外预留空间
		long fullSize = 0;
		long all = 0;
		for (String key : keys) {
			LogicDatastoreItem item = NAmityDatastoreManager.getInstance().getLogicDatastoreItem(key);
			if (fullSize < item.getTotalSize()) {
				fullSize = item.getTotalSize();
			}
			all += item.getTotalSize() * (1 - item.getDownloadProgress());
		}
		if (StorageHelper.getStorage(true).getQuota().getFreeSpace() < all + fullSize) {
			showMemorySizeDialog();
			return false;
		}
		return true;
	}

	/**
	 * 下载按钮点击，先判断是否需要删除旧数据或更新基础数据
	 * 
	 * @param key
	 */
	public void onClickDownloadBtn(final String key) {
		// Checks run in order: the forced-delete dialog first, then the base-data update dialog,
		// and only then the actual click handling.
		if (needsForcedDeleteAny(key)) {
			initdelLocalDataDiaLog(key);
			return;
		}
		if (hasUpdateForBase(key)) {
			initUpdateDataDialog(key);
			return;
		}
		clickDownloadBtn(key);
	}

	/**
	 * 城市条目点击的最终检验，检测空间是否足够
	 * 
	 * @param key
	 */
	public void clickDownloadBtn(final String key) {
		// Free space is read once up front. The space check applies only to items in state none,
		// paused or failed, and needs total times (2 minus progress) below free space; example:
		// total 200 at progress 0.25 needs more than 350 free. After that the action is chosen as
		// pause, resume, retry, update, falling back to the leaf download of onCityListItemClick.
		long diskSize = StorageHelper.getStorage(true).getQuota().getFreeSpace();
		LogicDatastoreItem item = getLogicDatastoreItem(key);
		if (item == null) {
			return;
		}
		// One specific item name is counted as camera data in the statistics; every other item
		// counts as map data.
		if (item.getName().equals("电子眼")) {
			StatsCollector.getInstance().onCameraDataDownloadClick();
		}else{
			StatsCollector.getInstance().onMapDataDownloadClick();
		}
		if (item.getState() == EnumDownloadState.FLAG_NONE 
				|| item.getState() == EnumDownloadState.FLAG_PAUSE 
				|| item.getState() == EnumDownloadState.FLAG_FAILED) {
			// 对下载的空间进行一次校验
			if (item.getTotalSize() * (2 - item.getDownloadProgress()) >= diskSize) {
				showMemorySizeDialog();
				return;
			}
		}

		if (LogicDatastoreItemStatusUtil.canPause(item)) {
			datastoreManager.pauseDownloadingItem(key);
		} else if (LogicDatastoreItemStatusUtil.canResume(item)) {
			runTask(new Runnable() {

				@Override
				public void run() {
					datastoreManager.resumeDownloadingItem(key);
				}
			});

		} else if (LogicDatastoreItemStatusUtil.canRetry(item)) {
			runTask(new Runnable() {

				@Override
				public void run() {
					datastoreManager.retryDownloadingItem(key);
				}
			});
		} else if (LogicDatastoreItemStatusUtil.canUpdate(item)) {
			runTask(new Runnable() {

				@Override
				public void run() {
					datastoreManager.downloadOrUpgradeItem(key);					
				}
			});
		} else {
			onCityListItemClick(key);
		}
	}

	/**
	 * 检验完成后，实际开始下载
	 * 
	 * @param keys
	 */
	public void startCytiesInProvice(final Runnable runnable,
			final String... keys) {

		// The click is counted before the space check, so refused clicks are recorded too.
		StatsCollector.getInstance().onMapDataDownloadClick();
		if (!getInstance().hasEnoughSpace(keys)) {
			return;
		}

		// Inside one runTask, the caller's runnable runs first, then each key is downloaded or
		// upgraded.
		runTask(new Runnable() {

			@Override
			public void run() {

				if (runnable != null) {
					runnable.run();
				}

				if (keys != null) {
					for (String key : keys) {
						datastoreManager.downloadOrUpgradeItem(key);
					}
				}

			}
		});
	}

	/**
	 * 检验完成后，实际结束下载
	 * 
	 * @param keys
	 */
	public void stopCytiesInProvice(final List<String> keys, final boolean bShowLoading) {
		// bShowLoading is passed as needLoading, which chooses between staggered posts and one
		// bulk pause.
		if (keys != null && !keys.isEmpty()) {
			pauseAllDownloadsInner(keys, bShowLoading);
		}
	}

	/**
	 * @return the localeCityKey
	 */
	public String getLocaleCityKey() {
		return localeCityKey;
	}

	public String getKeyByName(String name) {
		return datastoreManager.getKeyByItemName(name);
	}

	/***
	 * 判断城市是否下载
	 * 
	 * @param cityName
	 * @return
	 */
	public boolean isCityDownloaded(String cityName) {
		// Scans the map data tree by display name. It returns true at the first matching item that
		// is downloaded or needs update; matches of other types keep the scan going.
		List<LogicDatastoreItem> list = datastoreManager.getMapdataTreeList();
		if (list == null || list.size() == 0) {
			return false;
		} else {
			for (LogicDatastoreItem item : list) {
				if (item != null && item.getName().equals(cityName)) {
					final EnumDownloadType downloadType = item.getDownloadType();
					if (downloadType == EnumDownloadType.TYPE_DOWNLOADED
							|| downloadType == EnumDownloadType.TYPE_NEED_UPDATE) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 自动恢复、重试或更新需要更新的条目
	 */
	public void autoUpdateOfflineMap() {
		// Looks only at items that need update and tries resume, retry, update, then download, in
		// that order. The manager is called directly, not through runTask.
		List<LogicDatastoreItem> list = datastoreManager.getMapdataTreeList();
		if (list == null || list.size() == 0) {
			return;
		} else {
			for (LogicDatastoreItem item : list) {
				if (item != null
						&& item.getDownloadType() == EnumDownloadType.TYPE_NEED_UPDATE) {
					if (LogicDatastoreItemStatusUtil.canResume(item)) {
						datastoreManager.resumeDownloadingItem(item.getKey());
					} else if (LogicDatastoreItemStatusUtil.canRetry(item)) {
						datastoreManager.retryDownloadingItem(item.getKey());
					} else if (LogicDatastoreItemStatusUtil.canUpdate(item)) {
						datastoreManager.downloadOrUpgradeItem(item.getKey());
					} else if (LogicDatastoreItemStatusUtil.canDownload(item)) {
						datastoreManager.downloadOrUpgradeItem(item.getKey());
					}
				}
			}
		}
	}

	private void showMemorySizeDialog() {
		String message = ResourceUtils
				.getString(R.string.fdnavi_fd_offlinedata_memory_size); // 设置内容
		// No dialog is shown when the message resource is empty. The dialog is built once per
		// main activity and reused, and shown again only if it is not already showing.
		if (!message.equals("")) {
			// The owner is compared by reference, so a different main activity gets a newly built
			// dialog.
			if (this.alertDialog == null || this.alertDialogOwner != GlobalUtil.getMainActivity()) {
				this.alertDialogOwner = GlobalUtil.getMainActivity();
				this.alertDialog = new CustomDialog(GlobalUtil.getMainActivity());
				this.alertDialog.setTitle("");
				this.alertDialog.setMessage(message);
				this.alertDialog.setCancelable(true);
				this.alertDialog.setSingleButtonText(ResourceUtils.getString(R.string.fdnavi_fd_common_ok));
				this.alertDialog
						.setStateMode(CustomDialog.DialogStateMode.CENTER_PORTRAIT);
				this.alertDialog.setSingleButtonListener(new View.OnClickListener() {
				@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				this.alertDialog.show();
			} else {
				if (!this.alertDialog.isShowing()) {
					this.alertDialog.show();
				}
			}
		}
	}

	/*********************************************
	 * 以下为删除地图相关的业务逻辑
	 *********************************************/

	public String[] getLockDescriptions() {
		// Delegates straight to the manager's retainLockDescriptions.
		return datastoreManager.retainLockDescriptions();		
	}

	/**
	 * 删除所有已下载和下载中的数据，基础数据最后删除
	 */
	public void delAllDownloadedClick() {
		// Deletion order: all other keys in list order, then cn/cmr, then cn. Example: downloaded
		// [cn, a, cn/cmr] and downloading [b] give [a, b, cn/cmr, cn]. A key present in both lists
		// appears twice.
		List<LogicDatastoreItem> list = datastoreManager
				.getDownloadedTreeList();
		List<LogicDatastoreItem> downing = datastoreManager.getDownloadingList();

		String[] temp = new String[list.size() + downing.size()];
		
		String[] keys;
		List<String> city = new ArrayList<String>();

		List<LogicDatastoreItem> all = new ArrayList<LogicDatastoreItem>();

		all.clear();
		all.addAll(list);
		all.addAll(downing);

		if (!all.isEmpty()) {

			for (int i = 0; i < all.size(); i++) {
				if (all.get(i).getKey().equals("cn")
						|| all.get(i).getKey()
								.equals("cn/cmr")) {
					// 基础数据排除，最后删除cn, cn/cmr
					continue;
				}
				city.add(all.get(i).getKey());
			}

		}

		// 处理电子眼.
		if (!all.isEmpty()) {
			for (int i = 0; i < all.size(); i++) {
				if (all.get(i).getKey().equals("cn/cmr")) {

					city.add(all.get(i).getKey());
				}
			}
		}

		// 处理cn
		if (!all.isEmpty()) {
			for (int i = 0; i < all.size(); i++) {
				if (all.get(i).getKey().equals("cn")) {
					city.add(all.get(i).getKey());
				}
			}
		}

		keys = new String[city.size()];
		for (int i = 0; i < city.size(); i++) {

			keys[i] = city.get(i);
		}

		deleteDownloadItems(keys);

	}

	/**
	 * 判断某一条目是否需要强制删除
	 * @param key
	 * @return
	 */
	public boolean needsForcedDelete(String key) {

		// True only when the item needs update and its local data is either outdated or has an
		// empty local description. An empty description makes isLocalDataOutdated log and return
		// false, so the length check covers that case. A missing item gives false.
		LogicDatastoreItem item = getInstance().getLogicDatastoreItem(key);
		if (item == null) {
			return false;
		}
		boolean needsForced = (isLocalDataOutdated(item.getDescription(), item.getLocalDataDescription())|| (item.getLocalDataDescription().length()==0));
		if(needsForced && item.getDownloadType() == EnumDownloadType.TYPE_NEED_UPDATE) {
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * 根据服务器和本地数据的版本描述（年份+季节）判断本地数据是否过旧
	 */
	public boolean isLocalDataOutdated(String sServerData, String sLocalData) {
		// Both strings are read as "<year>年<season>", with the year as the prefix. A local string
		// without the year marker after position 0 returns false at once. A server string without
		// one leaves year 0 and no season, which makes the interval negative and the result false.
		// A non-numeric year prefix throws from parseInt.
		int serverData_Year = 0;
		int serverData_YearIndex = sServerData.indexOf("年");

		int locData_Year = 0;
		int locData_YearIndex = sLocalData.indexOf("年");
		if (locData_YearIndex <= 0) {
			Log.e(LogTag.DATA_STORE,
					"NeedDeleteLocalData localdescription can not find nian");
			return false;
		}

		// locseason is filled from the server string and serverseason from the local one; the
		// comparisons below read them that way. An unrecognized season suffix stays DATA_NULL (0).
		DataVersionSeason locseason = DataVersionSeason.DATA_NULL;
		if (serverData_YearIndex > 0) {

			String year = sServerData.substring(0, serverData_YearIndex);
			String season = sServerData.substring(serverData_YearIndex + 1);
			serverData_Year = Integer.parseInt(year);

			if (season.equals("春季版")) {
				locseason = DataVersionSeason.DATA_SPRING;
			} else if (season.equals("夏季版")) {
				locseason = DataVersionSeason.DATA_SUMMER;
			} else if (season.equals("秋季版")) {
				locseason = DataVersionSeason.DATA_AUTUMN;
			} else if (season.equals("冬季版")) {
				locseason = DataVersionSeason.DATA_WINTER;
			}

		} 
		DataVersionSeason serverseason = DataVersionSeason.DATA_NULL;
		if (locData_YearIndex > 0) {
			String locYear = sLocalData.substring(0, locData_YearIndex);
			String locSeason = sLocalData.substring(locData_YearIndex + 1);
			locData_Year = Integer.parseInt(locYear);

			if (locSeason.equals("春季版")) {
				serverseason = DataVersionSeason.DATA_SPRING;
			} else if (locSeason.equals("夏季版")) {
				serverseason = DataVersionSeason.DATA_SUMMER;
			} else if (locSeason.equals("秋季版")) {
				serverseason = DataVersionSeason.DATA_AUTUMN;
			} else if (locSeason.equals("冬季版")) {
				serverseason = DataVersionSeason.DATA_WINTER;
			}
		} 

		// A gap of more than one year means outdated. In the same year, outdated needs server
		// minus local season value of at least 3: server winter over local spring (4 - 1 = 3), or
		// server autumn or winter over an unrecognized local season. A negative gap gives false.
		int interval = serverData_Year - locData_Year;

		if (interval <= 1) {

			if (interval == 0) {
				if (locseason.value() - serverseason.value() >= 3)
					return true;
				else {
					return false;
				}
			} else if (interval == 1) {
				
				// One year apart: a local season before autumn is always outdated; local autumn is
				// outdated unless the server is spring; local winter only when the server is
				// autumn or winter. Example: local autumn of year Y and server summer of Y+1 gives
				// true, while server spring of Y+1 gives false.
				if (serverseason.value() < DataVersionSeason.DATA_AUTUMN.value()) {
					return true;
				} 
				if (serverseason.value() == DataVersionSeason.DATA_AUTUMN.value()
						&& locseason.value() > DataVersionSeason.DATA_SPRING
								.value()) {
					return true;
				} 
				if (serverseason.value() == DataVersionSeason.DATA_WINTER.value() 
						&& locseason.value() > DataVersionSeason.DATA_SUMMER
								.value()) {
					return true;
				} 
			}
			return false;

		} else {
			return true;
		}
	}

	/**
	 * 地图版本枚举
	 */
	public enum DataVersionSeason{
		/**
		 * Values 0 to 4 follow season order; DATA_NULL marks a missing or unrecognized season.
		 */
		DATA_NULL(0),
		DATA_SPRING(1),//春
		DATA_SUMMER(2),//夏
		DATA_AUTUMN(3),//秋
		DATA_WINTER(4);//冬
		
		private int mState = 0;  
		private DataVersionSeason(int value) {  
			this.mState = value;  
		}  

		public int value() {  
			return mState;  
		}  
 	}
	/**
	 * 判断key对应条目、基础数据或电子眼数据是否需要强制删除
	 * @param key
	 * @return
	 */
	public boolean needsForcedDeleteAny(String key) {

		// Short-circuits on the first true among the key, cn and cn/cmr.
		return getInstance().needsForcedDelete(key) 
				|| getInstance().needsForcedDelete("cn") 
				|| getInstance().needsForcedDelete("cn/cmr");
	}

	/**
	 * 本地数据不更新，强制删除
	 * @param key
	 */
	public void delLocalData(final String key) {
		// 判断基础数据

		if (getInstance().needsForcedDelete(key) ) {
			deleteDownload(key);
		}
		// Each of the three is checked and deleted on its own, so up to three items can be removed
		// in one call.
		if (getInstance().needsForcedDelete("cn")) {
			deleteDownload("cn");
		}
		if (getInstance().needsForcedDelete("cn/cmr")) {
			deleteDownload("cn/cmr");
		}	
	}

	/**
	 * 判断基础数据或电子眼数据是否需要更新
	 * @param key
	 * @return
	 */
	public boolean hasUpdateForBase(String key) {
		// 判断基础数据

		if (isNeedUpdate("cn") || isNeedUpdate("cn/cmr")) {
			// The key argument plays no part; only cn and cn/cmr are checked.
			return true;
		} else {
			return false;
		}
	}

	public boolean isNeedUpdate(String mapKey) {
		LogicDatastoreItem para1 = getInstance().getLogicDatastoreItem(mapKey);
		// Compares the download type only; the item is fetched through the singleton.
		return para1.getDownloadType() == EnumDownloadType.TYPE_NEED_UPDATE;
	}

	/**
	 * 提示删除过旧的本地数据
	 * 
	 * @param key
	 */
	public void initdelLocalDataDiaLog(final String key) {		

		// Confirm runs delLocalData for the key through runTask; cancel does nothing.
		final CustomDialog cd = new CustomDialog(GlobalUtil.getMainActivity());
		cd.setMessage("当前数据过旧，需要删除后才能下载最新版本，是否删除？"); // 设置内容		
		cd.setCancelText(GlobalUtil.getContext().getResources()
				.getString(R.string.fdnavi_option_item_function_cancel));
		cd.setConfirmText(GlobalUtil.getContext().getResources().getString(
				R.string.fdnavi_voice_confirm_label));
		cd.setTitle("");

		cd.setConfirmListener(new View.OnClickListener() {
			public void onClick(final View v) {
				runTask(new Runnable() {

					@Override
					public void run() {	
						delLocalData(key);
					}
				});
			}
		});

		cd.setCancelListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 取消时不做处理
			}
		});

		cd.show();

	}

	/**
	 * 提示同步更新基础数据和电子眼数据
	 * 
	 * @param key
	 */
	public void initUpdateDataDialog(final String key) {		
		// The message names the base data, the camera data or both, with each increment size
		// formatted by formatSize. If neither needs update, the message stays blank. Confirm
		// passes the clicked key to addDownloadOrUpgrade through runTask.
		String sure = "";
		if (isNeedUpdate("cn")
				&& isNeedUpdate("cn/cmr")) { //基础 
			sure = "需要同步更新基础数据"
					+ formatSize((long)getLogicDatastoreItem("cn")
							.getIncrementUpdateDataSize()) + "电子眼数据"
					+ formatSize((long)getLogicDatastoreItem("cn/cmr")
							.getIncrementUpdateDataSize()) + ",是否更新?";
		} else if (isNeedUpdate("cn")) { // 基
			sure = "需要同步更新基础数据"
					+ formatSize((long)getLogicDatastoreItem("cn")
							.getIncrementUpdateDataSize()) + ",是否更新?";
		} else if (isNeedUpdate("cn/cmr")) { // 电子眼
			sure = "需要同步更新电子眼数据"
					+ formatSize((long)getLogicDatastoreItem("cn/cmr")
							.getIncrementUpdateDataSize()) + ",是否更新?";
		}

		final CustomDialog cd = new CustomDialog(GlobalUtil.getMainActivity());
		cd.setMessage(sure); // 设置内容
		cd.setCancelText(GlobalUtil.getContext().getResources()
				.getString(R.string.fdnavi_option_item_function_cancel));
		cd.setConfirmText(GlobalUtil.getContext().getResources().getString(
				R.string.fdnavi_voice_confirm_label));
		cd.setTitle("");

		cd.setConfirmListener(new View.OnClickListener() {
			public void onClick(final View v) {

				runTask(new Runnable() {

					@Override
					public void run() {
						addDownloadOrUpgrade(key);
					}
				});
			}
		});

		cd.setCancelListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 取消时不做处理
			}
		});

		cd.show();

	}

	private String formatSize(long bytes) {
		// Each step divides by 1024 with integer truncation. Examples: 1536 gives 1K, and 5000000
		// gives 4882K, then 4M. Sizes are cast to long by callers, which drops fractions.
		if (bytes < 1024) {
			return bytes + "B";
		}
		bytes = bytes / 1024;
		if (bytes < 1024) {
			return bytes + "K";
		}
		bytes = bytes / 1024;
		if (bytes < 1024) {
			return bytes + "M";
		}
		bytes = bytes / 1024;
		return bytes + "G";
	}

	private void autoDownloadOrUpgradeBaseData() {
	}

}
