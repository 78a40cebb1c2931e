/*
 * Full map settings page covering day/night mode, map colour, minimal or standard map, favourite
 * points, smart zoom, zoom view, font size and a single POI category. On first init only, appear
 * binds the views, restores every control from preferences and managers, and then clears
 * settingsChanged. Most controls apply and store their value as soon as they are clicked. The POI
 * category is different: it lives only in the button states until exitSettings writes it to the
 * map and preferences. exitSettings runs from both the back button and the hardware back key
 * before the page is left.
 */
package com.fenmerex.navi.viewer.setting;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenmerex.navi.util.env.AppEnvironment;
import com.fenmerex.navi.util.favorite.FavoritePointHelper;
import com.fenmerex.navi.utils.ClickUtil;
import com.fenmerex.navi.viewer.base.NaviBaseViewer;
import com.fenmerex.sdk.FDNaviEnterType;
import com.fenmerex.sdk.SdkManager;
import com.ellaza.android.AppConfig;
import com.ellaza.android.controller.MinimalModeController;
import com.ellaza.android.event.SettingChangedEvent;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.intermediate.map.StyleSheetManager;
import com.ellaza.android.manager.DayNightManager;
import com.ellaza.android.manager.overlay.marker.MarkerOverlay;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.preferences.FavoritePreferences;
import com.ellaza.android.preferences.SettingPreferences;

public class MapSettingViewer extends NaviBaseViewer implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ViewGroup backButton;
	private Button dayModeButton;
	private Button nightModeButton;
	private Button autoModeButton;
	private Button blueMapButton;
	private Button brownMapButton;
	private Button smallMapButton;
	private Button articleRoadButton;
	private ToggleButton favoritePointToggle;
	private ToggleButton smartZoomToggle;
	private ToggleButton zoomViewToggle;
	
	/**
	 * Holds the six POI category buttons in the same order as poiCategories, so an index into one
	 * is an index into the other. bindViews fills it.
	 */
	private ViewGroup[] categoryGroups = new ViewGroup[6];
	
	private boolean blueMapSelected = true;
	private boolean smallMapSelected = false;
	private boolean smartZoom = true;
	/**
	 * Set only by toggleCategory and reset by appear. saveCategorySelection writes the category
	 * only when this is true, so leaving without clicking a category keeps the stored one.
	 */
	private boolean settingsChanged = false;
	private Button standardFontButton;
	private Button largeFontButton;
	private Button smallFontButton;
	private ViewGroup poiAboveGroup ;
	private ViewGroup poiBelowGroup;
	private ImageView poiSeparator;
	private TextView poiText;
	private ViewGroup gasGroup;
	private ViewGroup foodGroup;
	private ViewGroup bankGroup;
	private ViewGroup entertainmentGroup;
	private ViewGroup fourSGroup;
	private ViewGroup toiletGroup;
	private MarkerOverlay overlayFirst;
	private MarkerOverlay overlaySecond;

	/**
	 * Display names that are matched against the stored POI_CATEGORY value and passed to the map
	 * engine. Their order must match categoryGroups.
	 */
	private final String[] poiCategories = new String[] { "加油站", "美食", "ATM",
			"娱乐", "卡车服务", "厕所" };

	/** 日和夜模式设置 */
	public enum DayNightType  {
		TYPE_DAY,
		TYPE_NIGHT,
		TYPE_AUTO,
	}
	
	/**
	 * Page-local codes, not the manager's or AppConfig's values. setDayNightMode maps MODE_DAY 2
	 * to 1, MODE_NIGHT 1 to 2 and MODE_AUTO 0 to 3, and setFontSize maps the font codes to
	 * AppConfig sizes.
	 */
	private static final int FONT_SIZE_STANDARD = 0;
	private static final int FONT_SIZE_LARGE = 1;
	private static final int FONT_SIZE_SMALL = 2;
	private static final int MODE_DAY = 2;
	private static final int MODE_NIGHT = 1;
	private static final int MODE_AUTO = 0;

	@Override
	protected void setMyViewerParam() {
		// With landscape enabled, the portrait layout is registered for both orientations and
		// layoutCount is two. Otherwise only one layout is registered.
		if(AppEnvironment.getInstance().isLandscapeEnabled()) {
			myViewerParam.value = R.layout.fdnavi_fdsetting_map_setting_por;
			myViewerParam.landContentViewId = R.layout.fdnavi_fdsetting_map_setting_por;
			myViewerParam.layoutCount = 2;
		} else {
			myViewerParam.value = R.layout.fdnavi_fdsetting_map_setting_por;
			myViewerParam.layoutCount = 1;
		}
	}
	
	@Override
	public void appear() {
		// Binding must come before restoreState, which dereferences the bound views. The flag is
		// cleared last because restoring does not count as a user change.
		if(isInitView()){
			bindViews();
			restoreState();
			settingsChanged = false;
		}
	}
	
	private void bindViews(){
		// 获取导航设置布局
		View layout = getContentView();
		
		// 获取返回按钮
		backButton = (ViewGroup) layout.findViewById(R.id.btn_back);
		
		// 获取弹框中的日和夜按钮，自动切换模式按钮
		dayModeButton = (Button) layout.findViewById(R.id.btn_day_mode);
		nightModeButton = (Button) layout.findViewById(R.id.btn_night_mode);
		autoModeButton = (Button) layout.findViewById(R.id.btn_day_and_night_mode_auto);
		
		// 获取地图显示颜色蓝色和棕色按钮
		blueMapButton = (Button) layout.findViewById(R.id.btn_map_color_blue);
		brownMapButton  = (Button) layout.findViewById(R.id.btn_map_color_brown);

		favoritePointToggle = (ToggleButton) layout
				.findViewById(R.id.TogBtn_favorite_point_display);

		
		smartZoomToggle = (ToggleButton) layout
				.findViewById(R.id.togBtn_smart_zoom);
		
		smallMapButton = (Button)layout.findViewById(R.id.btn_small_map);
		articleRoadButton = (Button)layout.findViewById(R.id.btn_article_road);

		// 获取POI类别设置按钮。
		gasGroup=(ViewGroup)layout.findViewById(R.id.btn_setting_gas);
		categoryGroups[0] = gasGroup;
		foodGroup=(ViewGroup)layout.findViewById(R.id.btn_setting_food);
		categoryGroups[1] = foodGroup;
		bankGroup=(ViewGroup)layout.findViewById(R.id.btn_setting_bank);
		categoryGroups[2] = bankGroup;
		entertainmentGroup=(ViewGroup)layout.findViewById(R.id.btn_setting_entertainment);
		categoryGroups[3] = entertainmentGroup;
		fourSGroup=(ViewGroup)layout.findViewById(R.id.btn_setting_4s);
		categoryGroups[4] = fourSGroup;
		toiletGroup=(ViewGroup)layout.findViewById(R.id.btn_setting_toilet);
		categoryGroups[5] = toiletGroup;
		
		standardFontButton = (Button)layout.findViewById(R.id.btn_standard_font_size);
		largeFontButton = (Button)layout.findViewById(R.id.btn_large_font_size);
		smallFontButton = (Button)layout.findViewById(R.id.btn_small_font_size);
		
		zoomViewToggle = (ToggleButton) layout.findViewById(R.id.togBtn_zoom_view_enable);
		
		poiAboveGroup = (ViewGroup)layout.findViewById(R.id.group_poi_above);
		poiBelowGroup = (ViewGroup)layout.findViewById(R.id.group_poi_below);
		poiSeparator = (ImageView)layout.findViewById(R.id.img_poi_sep);
		poiText = (TextView)layout.findViewById(R.id.txt_poi);
		// When POI settings are disabled the whole POI section is hidden, but its buttons are
		// still bound and wired below.
		if(!AppEnvironment.getInstance().isPoiSettingEnabled()){	
			poiAboveGroup.setVisibility(View.GONE);
			poiBelowGroup.setVisibility(View.GONE);
			poiSeparator.setVisibility(View.GONE);
			poiText.setVisibility(View.GONE);
		}

		backButton.setOnClickListener(this);
		dayModeButton.setOnClickListener(this);
		nightModeButton.setOnClickListener(this);
		autoModeButton.setOnClickListener(this);
		favoritePointToggle.setOnCheckedChangeListener(this);
		smartZoomToggle.setOnCheckedChangeListener(this);
		zoomViewToggle.setOnCheckedChangeListener(this);
		smallMapButton.setOnClickListener(this);
		articleRoadButton.setOnClickListener(this);

		gasGroup.setOnClickListener(this);
		foodGroup.setOnClickListener(this);
		bankGroup.setOnClickListener(this);
		entertainmentGroup.setOnClickListener(this);
		fourSGroup.setOnClickListener(this);
		toiletGroup.setOnClickListener(this);
		blueMapButton.setOnClickListener(this);
		brownMapButton.setOnClickListener(this);
		standardFontButton.setOnClickListener(this);
		largeFontButton.setOnClickListener(this);
		smallFontButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks that ClickUtil judges too fast are dropped before any setting changes.
		if (ClickUtil.isFastClick()) {
			return;
		}
		
		if (v.getId() == R.id.btn_back) {
			exitSettings();
		} else if (v.getId() == R.id.btn_day_mode) {
			setDayNightMode(MODE_DAY);
		} else if (v.getId() == R.id.btn_night_mode) {
			setDayNightMode(MODE_NIGHT);
		} else if (v.getId() == R.id.btn_day_and_night_mode_auto) {
			setDayNightMode(MODE_AUTO);
		} else if (v.getId() == R.id.btn_map_color_blue) {
			blueMapSelected = true;
			setMapColorStyle(true);
		} else if (v.getId() == R.id.btn_map_color_brown) {
			blueMapSelected = false;
			setMapColorStyle(false);
		} else if (v.getId() == R.id.btn_setting_gas) {
			// indexOfCategory on poiCategories[i] returns i because the names are distinct.
			// Clicking the selected category clears it, and clicking another selects that one
			// alone.
			toggleCategory(indexOfCategory(poiCategories[0]));
		}  else if (v.getId() == R.id.btn_setting_food) {
			toggleCategory(indexOfCategory(poiCategories[1]));
		} else if (v.getId() == R.id.btn_setting_bank) {
			toggleCategory(indexOfCategory(poiCategories[2]));
		} else if (v.getId() == R.id.btn_setting_entertainment) {
			toggleCategory(indexOfCategory(poiCategories[3]));
		} else if (v.getId() == R.id.btn_setting_4s) {
			toggleCategory(indexOfCategory(poiCategories[4]));
		} else if (v.getId() == R.id.btn_setting_toilet) {
			toggleCategory(indexOfCategory(poiCategories[5]));
		} else if (v.getId() == R.id.btn_small_map) {	
			smallMapSelected = true;
			setSmallMapMode(true);
		} else if (v.getId() == R.id.btn_article_road) {	
			smallMapSelected = false;
			setSmallMapMode(false);
		} else if (v.getId() == R.id.btn_standard_font_size) {
			setFontSize(FONT_SIZE_STANDARD);
		} else if (v.getId() == R.id.btn_large_font_size) {
			setFontSize(FONT_SIZE_LARGE);
		} else if (v.getId() == R.id.btn_small_font_size) {
			setFontSize(FONT_SIZE_SMALL);
		}
	}

	/**
	 * Selects exactly one of the three font buttons and stores the matching AppConfig size.
	 */
	private void setFontSize(int type) {
		
		if (type == FONT_SIZE_STANDARD) {
			standardFontButton.setSelected(true);
			largeFontButton.setSelected(false);
			smallFontButton.setSelected(false);
			SettingPreferences.MAP_FONT_SIZE.set(AppConfig.FONT_SIZE_STANDARD);
		} else if (type == FONT_SIZE_LARGE) {
			standardFontButton.setSelected(false);
			largeFontButton.setSelected(true);
			smallFontButton.setSelected(false);
			SettingPreferences.MAP_FONT_SIZE.set(AppConfig.FONT_SIZE_LARGE);
		} else if (type == FONT_SIZE_SMALL) {
			standardFontButton.setSelected(false);
			largeFontButton.setSelected(false);
			smallFontButton.setSelected(true);
			SettingPreferences.MAP_FONT_SIZE.set(AppConfig.FONT_SIZE_SMALL);
		}
		
		// The preference is written before the refresh. The refresh still runs when type matches
		// none of the three codes.
		MapManager.getInstance().refreshFontSize();
	}

	@Override
	public boolean onBackPressed() {
		// Always returns true, so the key is consumed. A fast repeat is swallowed without leaving,
		// and otherwise the page exits the same way as with the back button.
		if (ClickUtil.isFastClick()) {
			return true;
		}
		exitSettings();
		return true;
	}

	private void exitSettings() {
		// 顺便设置map引擎的poi类型。
		saveCategorySelection();
		// The category is saved first, so the map and preferences hold the final choice before the
		// change event goes out and the page closes.
		new SettingChangedEvent().send();
		// For the SettingChild enter type the SDK's exitNavi is called. For any other type the
		// page stack goes back one page.
		if (SdkManager.getInstance().getEnterType() == FDNaviEnterType.FDNaviEnterType_SettingChild) {
			SdkManager.getInstance().exitNavi();
		} else {
			PageManager.back();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.TogBtn_favorite_point_display) {
			// The display choice is applied to the map through FavoritePointHelper and then stored
			// in FavoritePreferences.
			favoritePointToggle.setChecked(isChecked);
			
			setFavoritePointVisible(isChecked);
			
			FavoritePreferences.setFavoriteDisplayed(isChecked);
			
		} else if (buttonView.getId() == R.id.togBtn_smart_zoom) {
			smartZoomToggle.setChecked(isChecked);
			SettingPreferences.SMART_ZOOM.set(isChecked);
		} else if (buttonView.getId() == R.id.togBtn_zoom_view_enable) {
			zoomViewToggle.setChecked(isChecked);
			SettingPreferences.ZOOM_VIEW.set(isChecked);
		} 
	}

	/**恢复显示各种开关，按钮状态
	 * 
	 */
	private void restoreState() {
		// This re-sends the stored mode to DayNightManager, not only the button states, because
		// applyDayNightMode goes through setDayNightMode.
		applyDayNightMode(currentDayNightMode());
		
		// Map colour only updates the buttons here, and the style sheet is not reloaded on
		// restore.
		updateMapColorSelection();
		updateCategorySelection();
		
		// setChecked fires onCheckedChanged only when the state changes. The direct call that
		// follows makes sure visibility is applied even when the toggle already matched.
		favoritePointToggle.setChecked(FavoritePreferences.isFavoriteDisplayed());
		setFavoritePointVisible(FavoritePreferences.isFavoriteDisplayed());
		
		// Reading minimal mode from the controller and passing it back also refreshes the two
		// buttons.
		smallMapSelected = MinimalModeController.InstanceHolder.INSTANCE.isMinimalMode();
		setSmallMapMode(smallMapSelected);

		smartZoom = SettingPreferences.SMART_ZOOM.get();
		smartZoomToggle.setChecked(smartZoom);
		
		updateFontSizeSelection();
		zoomViewToggle.setChecked(SettingPreferences.ZOOM_VIEW.get());
	}
	
	/** 获得当前的日和夜模式。
	 */
	private DayNightType currentDayNightMode() {
		int mapMode = DayNightManager.getInstance().getDayNightMode();
		if (mapMode == 2) {
			return DayNightType.TYPE_NIGHT;
		} else if (mapMode == 1) {
			return DayNightType.TYPE_DAY;	
		} else if (mapMode == 3) {
			return DayNightType.TYPE_AUTO;
		}
		// Codes other than 1, 2 or 3 fall back to day.
		return DayNightType.TYPE_DAY;
	}
	
	/**将日夜模式设置生效
	 * @param type
	 */
	public void applyDayNightMode(DayNightType type) {
		// A null type matches no branch and changes nothing.
		if (type == DayNightType.TYPE_AUTO){
			setDayNightMode(MODE_AUTO);
		} else if (type == DayNightType.TYPE_DAY){
			setDayNightMode(MODE_DAY);
		} else if (type == DayNightType.TYPE_NIGHT){
			setDayNightMode(MODE_NIGHT);
		}
	}
	
	/**设置日夜模式
	 * @param type
	 */
	private void setDayNightMode(int type){
		// The -1 reaches the manager only for a code outside the three page-local modes.
		int mode = -1;
		if (type == MODE_DAY) {
			autoModeButton.setSelected(false);
			dayModeButton.setSelected(true);
			nightModeButton.setSelected(false);
			mode = 1;
		} else if (type == MODE_NIGHT) {
			autoModeButton.setSelected(false);
			dayModeButton.setSelected(false);
			nightModeButton.setSelected(true);
			mode = 2;
		} else if (type == MODE_AUTO){
			autoModeButton.setSelected(true);
			dayModeButton.setSelected(false);
			nightModeButton.setSelected(false);
			mode = 3;
		}
		// The manager receives both the stored setting and the apply call with the same code.
		DayNightManager.getInstance().setDayNightMode(mode);
		DayNightManager.getInstance().applyDayNightMode(mode);
	}
	
	/**设置个性化点是否显示
	 * @param state
	 */
	public void setFavoritePointVisible(boolean state){
		FavoritePointHelper.getInstance().setVisible(state, true);
	}
	
	/**设置极简与标准 模式
	 * @param state
	 */
	private void setSmallMapMode(boolean state) {
		if (state) {
			smallMapButton.setSelected(true);
			articleRoadButton.setSelected(false);
			MinimalModeController.InstanceHolder.INSTANCE.setMinimalMode(true);
		} else {
			smallMapButton.setSelected(false);		
			articleRoadButton.setSelected(true);
			MinimalModeController.InstanceHolder.INSTANCE.setMinimalMode(false);
		}
	}
	
	/**设置3D图颜色
	 * @param isBlue
	 */
	private void setMapColorStyle(boolean isBlue) {
		if (isBlue) {
			blueMapButton.setSelected(true);
			brownMapButton.setSelected(false);
			// Blue loads the cold style sheet into both MapManager and StyleSheetManager and
			// stores MAP_COLOR_BLUE. Brown loads the default sheet into both and stores
			// MAP_COLOR_BROWN.
			MapManager.getInstance().setStyleSheet("map3d/map_style_sheet_cold.json");
			StyleSheetManager.getInstance().setStyleSheet("map3d/map_style_sheet_cold.json");
			SettingPreferences.MAP_COLOR.set(AppConfig.MAP_COLOR_BLUE);
		} else {
			blueMapButton.setSelected(false);
			brownMapButton.setSelected(true);
			MapManager.getInstance().setStyleSheet("map3d/map_style_sheet.json");
			StyleSheetManager.getInstance().setStyleSheet("map3d/map_style_sheet.json");
			SettingPreferences.MAP_COLOR.set(AppConfig.MAP_COLOR_BROWN);
		}
	}

    private void updateMapColorSelection() {
		// Any stored value other than MAP_COLOR_BLUE shows brown as selected.
		if (SettingPreferences.MAP_COLOR.get() == AppConfig.MAP_COLOR_BLUE) {
			blueMapButton.setSelected(true);
			brownMapButton.setSelected(false);
		} else {
			blueMapButton.setSelected(false);
			brownMapButton.setSelected(true);
		}
	}
	
	/**标识poi种类已经选中
	 * 
	 */
	private void updateCategorySelection() {
		// An empty or unknown stored category gives -1, and then the buttons keep whatever
		// selection they already had.
		int index = indexOfCategory(SettingPreferences.POI_CATEGORY.get());
		if (index >= 0 && index < categoryGroups.length) {
			for (int i = 0; i < categoryGroups.length; i++) {
				if (i == index) {
					categoryGroups[i].setSelected(true);
				} else {
					categoryGroups[i].setSelected(false);
				}
			}
		}
	}
	
	/**更改poi种类是否显示
	 * @param index
	 */
	private void toggleCategory(int index) {
		if (index >= 0 && index < categoryGroups.length) {
			// At most one category is selected at a time. For example, with food selected,
			// clicking gas selects gas and clears food, and clicking food again leaves none
			// selected.
			boolean isChecked = categoryGroups[index].isSelected();
			for (int i = 0; i < categoryGroups.length; i++) {
				if (i == index) {
					categoryGroups[i].setSelected(!isChecked);
				} else {
					categoryGroups[i].setSelected(false);
				}
			}
			settingsChanged = true;
		}
	}
	
	/** 寻找poi种类位置
	 * @param displayCategory
	 * @return
	 */
	private int indexOfCategory(String displayCategory) {
		// Null or empty names give -1, as does any name not in poiCategories.
		if (TextUtils.isEmpty(displayCategory)) {
			return -1;
		}
		
		for (int i = 0; i < poiCategories.length; i++) {
			if (poiCategories[i].equals(displayCategory)) {
				return i;
			}
		}
		return -1;
	}
	

	@Override
	public void onStop() {
		super.onStop();
	}

	private void saveCategorySelection() {
		int index = -1;
		// The first selected button wins. With none selected, index stays -1 and the else branch
		// runs.
		if (categoryGroups != null) {
			for (int i = 0; i < categoryGroups.length; i++) {
				if (categoryGroups[i].isSelected()) {
					index = i;
					break;
				}
			}
		}
		if (index >= 0 && index < poiCategories.length) {
			if (settingsChanged) {
				MapManager.getInstance().setPoiCategory(poiCategories[index]);
				SettingPreferences.POI_CATEGORY.set(poiCategories[index]);
			}
		} else {
			// Clearing sends null to the map engine and stores an empty string, which
			// indexOfCategory later reads back as -1.
			if (settingsChanged) {
				MapManager.getInstance().setPoiCategory(null);
				SettingPreferences.POI_CATEGORY.set("");
			}
		}
	}
	
	private void updateFontSizeSelection() {

		int fontSize = SettingPreferences.MAP_FONT_SIZE.get();
		
		if (fontSize == 	AppConfig.FONT_SIZE_STANDARD) {
			standardFontButton.setSelected(true);
			largeFontButton.setSelected(false);
			smallFontButton.setSelected(false);
			
		} else if (fontSize == AppConfig.FONT_SIZE_LARGE) {
			standardFontButton.setSelected(false);
			largeFontButton.setSelected(true);
			smallFontButton.setSelected(false);			
		} else {
			standardFontButton.setSelected(false);
			largeFontButton.setSelected(false);
			smallFontButton.setSelected(true);			
		} 
		
	}
}
