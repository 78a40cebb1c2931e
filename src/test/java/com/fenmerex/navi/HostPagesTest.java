/*
 * Each test asks the SDK, through NaviApi with the host activity as context, to show a page, then
 * brings MainActivity up and reads PageManager's current page. The first request starts the
 * navigation, so open() follows the activity the host started. Later requests reach the running
 * MainActivity, so reenter() only pauses and resumes it. Both run the looper past the delay before
 * the page opens. The main field records whether the navigation is up: the settings loop uses it
 * to pick open or reenter, and leave() tears it down after each test.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.MainActivity;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.controller.MapPosition;
import com.ellaza.android.controller.VehicleController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.libsdk.Engine;
import com.fenmerex.fdnavimanager.FDNavimanager;
import com.fenmerex.fdnavimanager.bean.FDDestinationInfo;
import com.fenmerex.fdnavimanager.bean.FDNaviCompositeOption;
import com.fenmerex.fdnavimanager.bean.FDSearchPoiOption;
import com.fenmerex.fdnavimanager.bean.FDSettingsOption;
import com.fenmerex.fdnavimanager.bean.FDSettingsOption.FDSettingViewType;
import com.fenmerex.navi.page.map.BrowseMapPage;
import com.fenmerex.navi.page.route.RouteManagerPage;
import com.fenmerex.navi.page.route.RouteMethodPage;
import com.fenmerex.navi.page.schedule.ScheduleManagementPage;
import com.fenmerex.navi.page.search.SearchMainPage;
import com.fenmerex.navi.page.search.SearchResultListPage;
import com.fenmerex.navi.page.setting.ElectronicEyeManagementPage;
import com.fenmerex.navi.page.setting.FavoritePage;
import com.fenmerex.navi.page.setting.MapSettingPage;
import com.fenmerex.navi.page.setting.NavigationSettingPage;
import com.fenmerex.navi.page.setting.OfflineDataPage;
import com.fenmerex.navi.page.setting.SettingAboutUsPage;
import com.fenmerex.navi.page.setting.SettingElectronicEyeNullPage;
import com.fenmerex.navi.page.setting.SettingMainPage;
import com.fenmerex.navi.page.setting.SettingVehicleManagementPage;
import com.fenmerex.navi.page.setting.SystemSettingPage;
import com.fenmerex.navi.util.env.AppEnvironment;
import com.fenmerex.sdk.FDNaviEnterType;
import com.fenmerex.sdk.NaviApi;
import com.fenmerex.sdk.SdkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The pages a host app opens through the SDK, on a new start of the navigation and on re-entry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class HostPagesTest {
    private final NaviApi navi = FDNavimanager.getInstance();
    private HostActivity host;
    /**
     * Null until open() runs; reenter() and reenterShown() need it set.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void start() throws Exception {
        StartProgramC.standIn();
        StartProgramC.grantAndFix();
        // The host is built last. Its onCreate initialises the SDK and embeds the map view, and
        // every request below uses it as context.
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void leave() {
        // isDestroyed is checked rather than isFinishing: the map-settings test ends with the
        // activity finishing but not destroyed, and it is still stepped through pause, stop and
        // destroy here.
        if (main != null && !main.get().isDestroyed()) {
            main.get().finish();
            main.pause().stop().destroy();
        }
    }

    /** The host's call started the navigation: it comes up and opens the asked page (50 ms later). */
    private BasePage open() {
        main = StartProgramC.follow(host);
        // Running 60 ms ahead covers the 50 ms delay before the page opens.
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        return PageManager.getTarget();
    }

    /** The host's call came while the navigation runs: it comes to the front again. */
    private BasePage reenter() {
        // No new activity is followed, so main must already be set by open(); with it null this
        // line throws NullPointerException.
        main.pause().resume();
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        return PageManager.getTarget();
    }

    /**
     * Searches only the current page's content, so it must be called after a page change settles;
     * for an id not in that page findViewById returns null.
     */
    private View find(int id) {
        return PageManager.getTarget().getViewer().getContentView().findViewById(id);
    }

    private static FDDestinationInfo place(String name, int lon, int lat) {
        // The name may be empty, as quickNavi's first call shows; the coordinates go straight into
        // the Point.
        return new FDDestinationInfo(name, new Point(lon, lat));
    }

    @Test
    public void goNaviPageOpensTheMap() {
        navi.goNaviPage(host);
        assertTrue(open() instanceof BrowseMapPage);
        assertEquals(FDNaviEnterType.FDNaviEnterType_Map, SdkManager.getInstance().getEnterType());
    }

    @Test
    public void routePlanViewFillsFiveSlotsOrPlansTheGivenPlaces() throws Exception {
        MapSettingsTest.addFavorite("仓库");
        navi.presentRoutePlanViewWithOptions(host, null);
        assertTrue(open() instanceof RouteManagerPage);
        // Without options, the start slot defaults to my position and the end slot is empty, so
        // the first plan is refused with a toast.
        assertEquals("起点  我的位置", ((TextView) find(R.id.fdnavi_route_slot_start)).getText().toString());
        find(R.id.fdnavi_route_manager_plan).performClick();
        assertEquals("请选择终点", ShadowToast.getTextOfLatestToast());
        find(R.id.fdnavi_route_slot_end).performClick();
        AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The end chooser offers three entries, and item 1 is the favourite added above, as the
        // slot text afterwards shows.
        assertEquals(3, choose.getListView().getCount());
        shadowOf(choose.getListView()).performItemClick(1);
        assertEquals("终点  仓库", ((TextView) find(R.id.fdnavi_route_slot_end)).getText().toString());
        find(R.id.fdnavi_route_manager_plan).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PageManager.getTarget() instanceof RouteMethodPage);
        assertEquals("仓库", ((TextView) find(R.id.route_end)).getText().toString());
        assertEquals(3, ((ViewGroup) find(R.id.route_list)).getChildCount());

        // Given places: the route choice plans them at once, the start my position.
        navi.presentRoutePlanViewWithOptions(host, new FDNaviCompositeOption(null,
                new ArrayList<FDDestinationInfo>(Arrays.asList(place("湖滨公园", 12016100, 3025800)))));
        assertTrue(reenter() instanceof RouteMethodPage);
        assertEquals(FDNaviEnterType.FDNaviEnterType_Method, SdkManager.getInstance().getEnterType());
        // The plan completes after the page is shown, so the looper runs again before the slots
        // and the route list are read.
        ShadowLooper.idleMainLooper();
        assertEquals("我的位置", ((TextView) find(R.id.route_start)).getText().toString());
        assertEquals("湖滨公园", ((TextView) find(R.id.route_end)).getText().toString());
        assertEquals(3, ((ViewGroup) find(R.id.route_list)).getChildCount());
    }

    @Test
    public void quickNaviShowsTheDestinationAlsoFromMineNaviUtils() {
        // With an empty name quickNavi starts nothing, so no activity is queued on the host.
        navi.quickNavi(host, place("", 12016300, 3026600));
        assertNull(shadowOf(host).getNextStartedActivity());

        navi.quickNavi(host, place("仓库", 12016300, 3026600));
        assertTrue(open() instanceof BrowseMapPage);
        // The destination reaches the map page as a serializable Poi under the key "poi", and the
        // map position is centred on its point.
        assertEquals("仓库", ((Poi) PageManager.getTarget().getPageData().getBundle().getSerializable("poi")).getName());
        assertEquals(new Point(12016300, 3026600), MapPosition.InstanceHolder.INSTANCE.getCenter());
        assertTrue(AppEnvironment.getInstance().isFromSdk());

        // The host's own helper: a GPS destination, converted to the map's coordinates first.
        cn.rensaza.map.util.MineNaviUtils.startNavi(host, 120.16, 30.27, 120.17, 30.28);
        // Scaling 120.17, 30.28 by 100000 would give 12017000, 3028000. The converted longitude
        // must differ from that by more than 100 but less than 2000, and the latitude by less than
        // 2000, so an unconverted point fails.
        Poi end = (Poi) reenter().getPageData().getBundle().getSerializable("poi");
        assertEquals("终点", end.getName());
        assertTrue(end.getLon() + "," + end.getLat(), Math.abs(end.getLon() - 12017000) > 100 && Math.abs(end.getLon() - 12017000) < 2000
                && Math.abs(end.getLat() - 3028000) < 2000);
    }

    @Test
    public void searchViewListsFavouritesOrSearchesTheKeyword() throws Exception {
        MapSettingsTest.addFavorite("仓库");
        navi.presentSearchViewWithOptions(host, new FDSearchPoiOption(FDSearchPoiOption.FDSearchPoiViewType.kFDSearchPoiViewType_favorite, null));
        assertTrue(open() instanceof FavoritePage);
        ListView favorites = (ListView) find(R.id.fdnavi_setting_list);
        // Each favourite row is the name, a newline, then the area.
        assertEquals("仓库\n杭州市上城区", favorites.getAdapter().getItem(0));
        shadowOf(favorites).performItemClick(0);
        assertTrue(PageManager.getTarget() instanceof BrowseMapPage);

        navi.presentSearchViewWithOptions(host, new FDSearchPoiOption(FDSearchPoiOption.FDSearchPoiViewType.kFDSearchPoiViewType_searchMain, "湖滨"));
        assertTrue(reenter() instanceof SearchMainPage);
        assertEquals(FDNaviEnterType.FDNaviEnterType_Search, SdkManager.getInstance().getEnterType());
        assertEquals("湖滨", ((EditText) find(R.id.fdnavi_search_keyword)).getText().toString());
        final ListView suggestions = (ListView) find(R.id.fdnavi_search_suggest_list);
        // Suggestions fill in later, so the looper idles until the list has an item; reading item
        // 0 before that would fail.
        StartProgramC.idleUntil(() -> suggestions.getAdapter().getCount() > 0);
        assertTrue(String.valueOf(suggestions.getAdapter().getItem(0)).contains("湖滨"));
        find(R.id.fdnavi_search_go).performClick();
        // The go button searches the prefilled keyword, and the result page appears only once the
        // search returns.
        StartProgramC.idleUntil(() -> PageManager.getTarget() instanceof SearchResultListPage);
    }

    @Test
    public void eachSettingsViewOpensAndTheMapSettingsLeaveTheSdk() throws Exception {
        // Pairs each settings view type with the page class it must open. The camera type opens
        // the empty-list page because no camera is stored yet.
        Object[][] views = {{FDSettingViewType.kFDSettingViewType_settingsMain, SettingMainPage.class},
                {FDSettingViewType.kFDSettingViewType_naviSettings, NavigationSettingPage.class},
                {FDSettingViewType.kFDSettingViewType_systemSettings, SystemSettingPage.class},
                {FDSettingViewType.kFDSettingViewType_dataStore, OfflineDataPage.class},
                {FDSettingViewType.kFDSettingViewType_userCamare, SettingElectronicEyeNullPage.class},
                {FDSettingViewType.kFDSettingViewType_vehicleInfo, SettingVehicleManagementPage.class},
                {FDSettingViewType.kFDSettingViewType_about, SettingAboutUsPage.class},
                {FDSettingViewType.kFDSettingViewType_schedule, ScheduleManagementPage.class}};
        for (Object[] view : views) {
            navi.presentSettingsViewWithOptions(host, new FDSettingsOption((FDSettingViewType) view[0]));
            // The first pass finds main null and starts the navigation; every later pass re-enters
            // the same activity.
            BasePage page = main == null ? open() : reenter();
            assertEquals(view[1], page.getClass());
            // isShown is true only when the view and all its ancestors are visible and attached,
            // so the page is actually on screen, not merely the current target.
            assertTrue(PageManager.getTarget().getViewer().getContentView().isShown());
        }
        assertEquals("货车导航 版本 2.3.0", ((TextView) reenterShown(FDSettingViewType.kFDSettingViewType_about,
                R.id.fdnavi_setting_about_text)).getText().toString());

        // Cameras are stored as a JSON array in the user_camera preferences; commit writes
        // synchronously, so the next page request sees the entry.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_camera", Context.MODE_PRIVATE).edit()
                .putString("cameras", "[{\"name\": \"仓库门口\", \"lon\": 12016300, \"lat\": 3026600}]").commit();
        ListView cameras = (ListView) reenterShown(FDSettingViewType.kFDSettingViewType_userCamare, R.id.fdnavi_setting_list);
        assertTrue(PageManager.getTarget() instanceof ElectronicEyeManagementPage);
        assertEquals("仓库门口", cameras.getAdapter().getItem(0));

        View entry = reenterShown(FDSettingViewType.kFDSettingViewType_settingsMain, R.id.fdnavi_setting_entry_map);
        TextView word = (TextView) entry.findViewById(R.id.explain_inside_btn_txt);
        assertEquals("地图设置", word.getText().toString());
        // The entry's label must fit within the entry: its bottom edge may not pass the entry's
        // height.
        assertTrue(word.getBottom() <= entry.getHeight());
        entry.performClick();
        assertTrue(PageManager.getTarget() instanceof MapSettingPage);
        PageManager.back();

        // Opened by itself, the map settings leave the navigation when they are left.
        reenterShown(FDSettingViewType.kFDSettingViewType_mapSettings, R.id.btn_back).performClick();
        assertTrue(main.get().isFinishing());
        assertNull(PageManager.getTarget());
    }

    /** The vehicle page keeps the vehicle typed in and gives it to the engine, as a truck. */
    @Test
    public void vehiclePageSetsTheVehicle() {
        navi.presentSettingsViewWithOptions(host, new FDSettingsOption(FDSettingViewType.kFDSettingViewType_vehicleInfo));
        // The returned page is not needed; the fields are read through find on the current page.
        open();
        ((EditText) find(R.id.fdnavi_setting_vehicle_plate)).setText("浙A12345");
        ((EditText) find(R.id.fdnavi_setting_vehicle_weight)).setText("20000");
        ((EditText) find(R.id.fdnavi_setting_vehicle_height)).setText("3.5");
        find(R.id.fdnavi_setting_vehicle_save).performClick();
        assertEquals("浙A12345", VehicleController.getInstance().getVehicleInfo().plateNumber);
        // The engine's vehicle array gets 3.5 and 20000 from the height and weight boxes in slots
        // 0 and 3, with slots 1 and 2 zero.
        assertEquals(Arrays.asList(3.5f, 0f, 0f, 20000), Arrays.asList(Engine.get().vehicle).subList(0, 4));
        assertEquals(2, Engine.get().vehicle[7]);
    }

    private View reenterShown(FDSettingViewType type, int id) {
        // Sends a settings request to the running navigation, so main must be set. After reenter's
        // 60 ms it idles a further 600 ms before the view is looked up.
        navi.presentSettingsViewWithOptions(host, new FDSettingsOption(type));
        reenter();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return find(id);
    }
}
