/*
 * Popup for guidance-time settings: screen-on, map rotation, smart zoom, online service and
 * day/night mode. Whenever the view has changed, appear binds views and listeners, since portrait
 * and landscape use separate layouts. Then, as onShow also does, it copies the stored preferences
 * into the toggles and mode buttons. Each user change is written straight back to
 * SettingPreferences or DayNightManager and applied at once. appear must have bound the views
 * before syncToggles runs, because syncToggles dereferences them.
 */
package com.fenmerex.navi.viewer.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.DayNightManager;
import com.ellaza.android.manager.OnlineServiceManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.preferences.SettingPreferences;
import com.ellaza.android.util.ScreenUtil;

/**引导设置页面。
 * 
 *
 */
public class BootSettingMoreViewer extends PopupViewer implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Selection state for the three mode buttons. It is translated to the manager's integer codes
	 * only in applyDayNightMode and currentDayNightMode.
	 */
	public enum DayNightType{
		TYPE_DAY,
		TYPE_NIGHT,
		TYPE_AUTO,
	}
	
	private Button dayModeButton;
	private Button nightModeButton;
	private Button autoModeButton;
	private ToggleButton rotateMapToggle;
	private ToggleButton smartZoomToggle;
	private ToggleButton screenOnToggle;
	private ToggleButton onlineServiceToggle;
	private ViewGroup backView;
	
	private Context context;
	
	/**
	 * These mirror the last values read from or written to preferences, and syncToggles overwrites
	 * them on each call.
	 */
	private boolean screenOn = true;
	private boolean rotateMap = false;
	private boolean smartZoom = true;
	private boolean onlineServiceEnabled;
	private RelativeLayout contentLayout;

	@Override
	protected void setMyViewerParam() {
		myViewerParam.value = R.layout.fdnavi_fdsetting_boot_more_por;
		myViewerParam.landContentViewId = R.layout.fdnavi_fdsetting_boot_more_land;
		// The portrait layout goes in value and the landscape one in landContentViewId, and
		// layoutCount tells the base class there are two.
		myViewerParam.layoutCount = 2;
	}
	
	@Override
	public void appear() {
		super.appear();
		// 视图变化时重新获取控件并设置监听器
		if (isViewChange()) {
			// Views are looked up again only when the content view has changed, because the old
			// references would still point at the layout that was replaced.
			context = this.getContext();
			contentLayout = (RelativeLayout) getContentView()
					.findViewById(R.id.rl_content);
		    backView = (ViewGroup) getContentView().findViewById(R.id.btn_back);
			screenOnToggle = (ToggleButton) getContentView().findViewById(
					R.id.togBtn_screen_on);
			rotateMapToggle = (ToggleButton) getContentView().findViewById(
					R.id.togBtn_rotate_map);
			smartZoomToggle = (ToggleButton) getContentView().findViewById(
					R.id.togBtn_smart_zoom);
			onlineServiceToggle = (ToggleButton) getContentView().findViewById(
					R.id.togBtn_online_service);
			
			dayModeButton = (Button) getContentView().findViewById(R.id.btn_day_mode);
			nightModeButton = (Button) getContentView().findViewById(R.id.btn_night_mode);
			autoModeButton = (Button) getContentView().findViewById(R.id.btn_day_and_night_mode_auto);
			
			backView.setOnClickListener(this);
			screenOnToggle.setOnCheckedChangeListener(this);
			rotateMapToggle.setOnCheckedChangeListener(this);
			smartZoomToggle.setOnCheckedChangeListener(this);
			onlineServiceToggle.setOnCheckedChangeListener(this);
			
			dayModeButton.setOnClickListener(this);
			nightModeButton.setOnClickListener(this);
			autoModeButton.setOnClickListener(this);
		}
		// 弹框显示中时刷新开关和按钮状态
		if (this.isShowing()) {
			// Refreshing only while showing keeps a hidden popup from touching its toggles, and
			// onShow covers the case where it is shown later.
			this.syncToggles();
		}
	}
	
	@Override
	protected void onShow() {
		super.onShow();
		syncToggles();
	}
	
	@Override
	protected void onDismiss() {
		super.onDismiss();
		
	}
	
	/**
	 * 更新通知式弹框中Toggle。
	 */
	private void syncToggles() {
		// Each setChecked that changes a toggle's state fires onCheckedChanged. That callback
		// writes the same value back and reapplies it through ScreenUtil, the renderer gesture
		// switch or OnlineServiceManager.
		screenOn = SettingPreferences.SCREEN_ON.get();
		screenOnToggle.setChecked(screenOn);
		rotateMap = SettingPreferences.ROTATE_MAP.get();
		rotateMapToggle.setChecked(rotateMap);
		updateModeButtons(currentDayNightMode());
		smartZoom = SettingPreferences.SMART_ZOOM.get();
		smartZoomToggle.setChecked(smartZoom);
		onlineServiceEnabled = SettingPreferences.ONLINE_SERVICE.get();
		onlineServiceToggle.setChecked(onlineServiceEnabled);
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_back) {
			this.dismiss();
		} else if (viewId == R.id.btn_day_mode) {
			this.applyDayNightMode(DayNightType.TYPE_DAY);
		} else if (viewId == R.id.btn_night_mode) {
			this.applyDayNightMode(DayNightType.TYPE_NIGHT);
		} else if (viewId == R.id.btn_day_and_night_mode_auto) {
			this.applyDayNightMode(DayNightType.TYPE_AUTO);
		}
	
	}
	
	private void applyDayNightMode(DayNightType type) {
		updateModeButtons(type);
		// Manager codes are day 1, night 2 and auto 3. The -1 is left only when the type is null.
		int temp = -1;
		if (type == DayNightType.TYPE_DAY){
			temp = 1;
		} else if (type == DayNightType.TYPE_NIGHT){
			temp = 2;
		} else if (type == DayNightType.TYPE_AUTO) {
			temp = 3;
		}
		DayNightManager.getInstance().setDayNightMode(temp);
		DayNightManager.getInstance().applyDayNightMode(temp);
	}
	
	private DayNightType currentDayNightMode() {
		int mapMode = DayNightManager.getInstance().getDayNightMode();
		if (mapMode == 2) {
			return DayNightType.TYPE_NIGHT;
		} else if (mapMode == 1) {
			return DayNightType.TYPE_DAY;
		} else if (mapMode == 3) {
			return DayNightType.TYPE_AUTO;
		}
		// Any code other than 1, 2 or 3 falls back to day, so syncToggles always leaves one button
		// selected.
		return DayNightType.TYPE_DAY;
	}
	
	private void updateModeButtons(DayNightType type){
		// Exactly one of the three buttons ends up selected, and a null type changes none of them.
		if (type == DayNightType.TYPE_DAY) {
			autoModeButton.setSelected(false);
			dayModeButton.setSelected(true);
			nightModeButton.setSelected(false);
		} else if (type == DayNightType.TYPE_NIGHT) {
			autoModeButton.setSelected(false);
			dayModeButton.setSelected(false);
			nightModeButton.setSelected(true);
		} else if (type == DayNightType.TYPE_AUTO){
			autoModeButton.setSelected(true);
			dayModeButton.setSelected(false);
			nightModeButton.setSelected(false);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		int viewId = buttonView.getId();
		if (viewId == R.id.togBtn_screen_on) {
			if (isChecked) {
				// Calling setChecked with the state the toggle already has fires no further
				// callback, so this does not recurse.
				screenOnToggle.setChecked(true);
				ScreenUtil.keepScreenOn(context);
				SettingPreferences.SCREEN_ON.set(true);
			} else {
				screenOnToggle.setChecked(false);
				ScreenUtil.cancelKeepScreenOn(context);
				SettingPreferences.SCREEN_ON.set(false);
			}
		} else if (viewId == R.id.togBtn_rotate_map) {
			// Passes the checked state to the renderer's optional-gesture switch for this setting,
			// then stores it in preferences.
			MapManager.getInstance().getMapRenderer().enableOptionalGesture(3, isChecked);
			SettingPreferences.ROTATE_MAP.set(isChecked);
			rotateMapToggle.setChecked(isChecked);
		} else if (viewId == R.id.togBtn_smart_zoom) {
			SettingPreferences.SMART_ZOOM.set(isChecked);
			smartZoomToggle.setChecked(isChecked);
		} else if (viewId == R.id.togBtn_online_service) {
			onlineServiceEnabled = isChecked;
			onlineServiceToggle.setChecked(onlineServiceEnabled);
			SettingPreferences.ONLINE_SERVICE.set(onlineServiceEnabled);
			// The manager is notified only after the preference has been written.
			OnlineServiceManager.getInstance().onOnlineServiceChanged();
		}

	}
}
