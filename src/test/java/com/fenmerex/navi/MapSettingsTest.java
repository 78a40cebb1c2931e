/*
 * Opens MapSettingPage over a launched app and checks that each control changes both the
 * renderer's state and the kept SettingPreferences value, including after the page is left. click
 * lets 600 ms of looper time pass before each performClick so that taps in a row get past the
 * page's double-tap guard. tapMap runs the looper after a renderer tap so the info panel gets
 * filled. The favourite test writes a row to the favourites provider before launch, then switches
 * the favourite display setting off and on and taps the same map point each time.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.PointF;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.MainActivity;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.controller.MinimalModeController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.DayNightManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderConfigs;
import com.ellaza.android.preferences.SettingPreferences;
import com.ellaza.map.MapRenderer;
import com.fenmerex.navi.page.map.BrowseMapPage;
import com.fenmerex.navi.page.setting.MapSettingPage;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Each map setting takes effect on the map and is kept; a favourite's flag on the map, tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MapSettingsTest {
    /** A favourite away from the engine data's labels, 1e-5 degrees. */
    static final int FAV_LON = 12016300, FAV_LAT = 3026600;
    /**
     * Set by openSettings or by the favourite test; leave needs it, so every test must launch
     * through one of them.
     */
    private ActivityController<MainActivity> main;

    /** Keeps a favourite in the favourites store. */
    static void addFavorite(String name) {
        // The favourite is stored at FAV_LON, FAV_LAT, the same numbers tapMap later projects, so
        // a tap there hits its flag.
        ContentValues v = new ContentValues();
        v.put(FavoriteProviderConfigs.Favorite.POINAME, name);
        v.put(FavoriteProviderConfigs.Favorite.POIADDRESS, "杭州市上城区");
        v.put(FavoriteProviderConfigs.Favorite.LONGITUDE, FAV_LON);
        v.put(FavoriteProviderConfigs.Favorite.LATITUDE, FAV_LAT);
        v.put(FavoriteProviderConfigs.Favorite.CATEGORY_FLAG, FavoriteProviderConfigs.CATEGORY_FAVORITE);
        RuntimeEnvironment.getApplication().getContentResolver().insert(FavoriteProviderConfigs.Favorite.CONTENT_URI, v);
    }

    @After
    public void leave() {
        main.get().finish();
        main.pause().stop().destroy();
    }

    private MapRenderer renderer() {
        return MapManager.getInstance().getMapRenderer();
    }

    private void openSettings() throws Exception {
        // The setup helpers run before launch, and the settings page is pushed on top of the map
        // page, so going back from it returns to the browse map.
        StartProgramC.standIn();
        main = StartProgramC.launch();
        PageManager.go(new MapSettingPage());
    }

    /** Taps a control of the page, past the guard against double taps. */
    private void click(int id) {
        // Each tap is preceded by 600 ms on the looper clock, so two clicks in a row are always at
        // least 600 ms apart.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        main.get().findViewById(id).performClick();
    }

    private void tapMap(int lon, int lat) {
        PointF p = renderer().worldToScreen(new android.graphics.Point(lon, lat));
        renderer().tap(p.x, p.y);
        ShadowLooper.idleMainLooper();
    }

    private String panelName() {
        TextView name = main.get().findViewById(R.id.fdnavi_info_name);
        // A missing view is treated as hidden, because the current page may have no info panel.
        return name != null && name.isShown() ? name.getText().toString() : "(hidden)";
    }

    @Test
    public void dayNightAndMapColourRedrawTheMap() throws Exception {
        openSettings();
        // Auto is selected at the start; choosing night sets the day-night mode to 2 and puts the
        // renderer into night mode.
        assertTrue(main.get().findViewById(R.id.btn_day_and_night_mode_auto).isSelected());
        click(R.id.btn_night_mode);
        assertEquals(2, DayNightManager.getInstance().getDayNightMode());
        assertTrue(renderer().isNightMode());
        // Colour 0 depends on both the scheme and day or night: blue gives one value at night and
        // another by day, and brown by day gives a third.
        click(R.id.btn_map_color_blue);
        assertEquals(0xFF141E2C, renderer().getColor(0));
        click(R.id.btn_day_mode);
        assertEquals(0xFFE4EEF8, renderer().getColor(0));
        // Switching back to day keeps blue selected and brown unselected.
        assertTrue(main.get().findViewById(R.id.btn_map_color_blue).isSelected());
        assertFalse(main.get().findViewById(R.id.btn_map_color_brown).isSelected());
        click(R.id.btn_map_color_brown);
        assertEquals(0xFFF2EFE9, renderer().getColor(0));
        assertEquals(com.ellaza.android.AppConfig.MAP_COLOR_BROWN, SettingPreferences.MAP_COLOR.get());
    }

    @Test
    public void fontSizeMinimalMapSmartZoomAndZoomButtons() throws Exception {
        openSettings();
        // The test goes back to the map first, because the zoom button is on the map page; one
        // zoom-in tap is expected to land on level 15.
        PageManager.back();
        click(R.id.fdnavi_map_zoom_in);
        assertEquals(15, renderer().getZoomLevel(), 0);
        PageManager.go(new MapSettingPage());
        click(R.id.btn_large_font_size);
        assertEquals(12, renderer().getFontSize());
        click(R.id.btn_small_font_size);
        assertEquals(8, renderer().getFontSize());
        // Choosing the small map turns minimal mode on, and choosing the road style turns it off
        // again.
        click(R.id.btn_small_map);
        assertTrue(MinimalModeController.InstanceHolder.INSTANCE.isMinimalMode());
        click(R.id.btn_article_road);
        assertFalse(MinimalModeController.InstanceHolder.INSTANCE.isMinimalMode());
        // Each toggle is expected to read false after a single click, and with the zoom view off
        // the zoom buttons are gone once the map page is back.
        click(R.id.togBtn_smart_zoom);
        assertFalse(SettingPreferences.SMART_ZOOM.get());
        click(R.id.togBtn_zoom_view_enable);
        assertFalse(SettingPreferences.ZOOM_VIEW.get());
        click(R.id.btn_back);
        assertEquals(View.GONE, main.get().findViewById(R.id.fdnavi_map_zoom).getVisibility());
    }

    @Test
    public void poiCategoryIsKeptWhenTheSettingsAreLeft() throws Exception {
        openSettings();
        // Gas and then toilet leaves toilet as the choice. The renderer has no category while the
        // page is open and gets one, along with the preference, only when the page is left.
        click(R.id.btn_setting_gas);
        click(R.id.btn_setting_toilet);
        assertEquals(null, renderer().getPoiCategory());
        click(R.id.btn_back);
        assertTrue(PageManager.getTarget() instanceof BrowseMapPage);
        assertEquals("厕所", renderer().getPoiCategory());
        assertEquals("厕所", SettingPreferences.POI_CATEGORY.get());
        PageManager.go(new MapSettingPage());
        assertTrue(main.get().findViewById(R.id.btn_setting_toilet).isSelected());
        // Clicking the selected category again clears it: the renderer's category becomes null and
        // the kept preference an empty string.
        click(R.id.btn_setting_toilet);
        click(R.id.btn_back);
        assertEquals(null, renderer().getPoiCategory());
        assertEquals("", SettingPreferences.POI_CATEGORY.get());
    }

    @Test
    public void favouriteFlagTappedShowsTheFavouriteAndTheFlagsTurnOffAndOn() throws Exception {
        // The favourite is written before setup and launch, so it is already in the store when the
        // map starts.
        addFavorite("仓库");
        StartProgramC.standIn();
        main = StartProgramC.launch();
        tapMap(FAV_LON, FAV_LAT);
        assertEquals("仓库", panelName());
        // A tap away from the flag closes the panel before the settings page is opened.
        tapMap(FAV_LON - 600, FAV_LAT);
        PageManager.go(new MapSettingPage());
        click(R.id.TogBtn_favorite_point_display);
        click(R.id.btn_back);
        // With the flag display off, the same tap finds nothing and the panel stays hidden;
        // turning the display on again brings the favourite back.
        tapMap(FAV_LON, FAV_LAT);
        assertEquals("(hidden)", panelName());
        PageManager.go(new MapSettingPage());
        click(R.id.TogBtn_favorite_point_display);
        click(R.id.btn_back);
        tapMap(FAV_LON, FAV_LAT);
        assertEquals("仓库", panelName());
    }
}
