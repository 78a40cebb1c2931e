package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ellaza.android.AppConfig;
import com.ellaza.android.MainActivity;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.RouteResultController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.layout.MainViews;
import com.ellaza.android.logic.FDLogic;
import com.ellaza.android.logic.typedef.TruckInstallationType;
import com.ellaza.android.manager.LocationManager;
import com.ellaza.android.manager.overlay.LocationOverlayManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.logic.SRestrictionInfo;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.preferences.SettingPreferences;
import com.ellaza.map.MapRenderer;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.VehicleInfo;
import com.ellaza.android.controller.VehicleController;
import com.fenmerex.navi.page.map.GuideMapPage;
import com.fenmerex.navi.page.map.SimulationMapPage;
import com.fenmerex.navi.model.RouteLimitTypeModel;
import com.fenmerex.navi.page.route.RouteMethodPage;
import com.fenmerex.navi.util.InfoPanelHelper;
import com.fenmerex.navi.util.RestrictionInfoPopup;
import com.fenmerex.navi.util.customview.MyWanderSpeedView;
import com.fenmerex.navi.utils.RouteUtils;
import com.fenmerex.navi.utils.SearchHistoryManager;


import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Routes from the map's info panel and the guidance that follows them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NaviApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class RouteGuidanceTest {
    /** Places of the engine data, 1e-5 degrees: 武林广场, points on 延安路 and on 庆春路. */
    static final Point SQUARE = new Point(12016600, 3027700);
    static final Point YANAN_ROAD = new Point(12016420, 3028000);
    static final Point QINGCHUN_ROAD = new Point(12016900, 3026000);
    private ActivityController<MainActivity> main;

    static ActivityController<MainActivity> launch() throws Exception {
        StartProgramC.standIn();
        return StartProgramC.launch();
    }

    /**
     * A GPS fix, as Android hands it to the app's location listener (which registered with the
     * system service of the class's first test).
     */
    static void fix(Point p, float speed) {
        Location l = new Location(android.location.LocationManager.GPS_PROVIDER);
        l.setLongitude(p.x / 1e5);
        l.setLatitude(p.y / 1e5);
        l.setSpeed(speed);
        LocationManager.getInstance().onLocationChanged(l);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the place on the map (or long-presses it when it is no label), then the info panel's button. */
    static void pickThen(Point place, boolean label, int button) {
        MapRenderer renderer = MapManager.getInstance().getMapRenderer();
        PointF p = renderer.worldToScreen(place);
        if (label) {
            renderer.tap(p.x, p.y);
        } else {
            renderer.longPress(p.x, p.y, false);
            renderer.longPress(p.x, p.y, true);
        }
        ShadowLooper.idleMainLooper();
        MainViews.interlayerContainer.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static View find(int id) {
        return PageManager.getTarget().getViewer().getContentView().findViewById(id);
    }

    static String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** Ends guidance, forgets the route, closes the popups, puts me back at the start's fix (they outlive the activity), then the activity. */
    static void leave(ActivityController<MainActivity> main) {
        RestrictionInfoPopup.getInstance().dismiss();
        InfoPanelHelper.getInstance().hideInfo();
        RouteUtils.getInstance().resetRouteState();
        RouteUtils.getInstance().clearPlan();
        fix(new Point(StartProgramC.FIX_LON, StartProgramC.FIX_LAT), 0);
        main.get().finish();
        main.pause().stop().destroy();
    }

    @After
    public void after() {
        leave(main);
    }

    /** A POI's "去这里" plans the route and opens guidance along it. */
    @Test
    public void goThereOpensGuidance() throws Exception {
        main = launch();
        pickThen(SQUARE, true, R.id.fdnavi_info_go);

        assertTrue(PageManager.getTarget() instanceof GuideMapPage);
        assertTrue(NaviStatus.NAVIGATING.isActive());
        assertEquals("延安路", text(R.id.guide_next_road));
        assertEquals("武林广场", SearchHistoryManager.getInstance().getHistories().get(0).getPoi().getName());
    }

    /** "路线" lists the routes; the one picked is the one guidance follows. */
    @Test
    public void routeChoiceLeadsToGuidance() throws Exception {
        main = launch();
        pickThen(SQUARE, true, R.id.fdnavi_info_route);
        assertTrue(PageManager.getTarget() instanceof RouteMethodPage);
        ViewGroup routes = (ViewGroup) find(R.id.route_list);
        assertEquals(3, routes.getChildCount());

        routes.getChildAt(2).performClick();
        find(R.id.route_start_navi).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(PageManager.getTarget() instanceof GuideMapPage);
        assertTrue(NaviStatus.REAL_NAVI.isActive());
        assertEquals(2, RouteResultController.InstanceHolder.INSTANCE.getSelectedIndex());
    }

    /** The guide screen: the service area ahead, lanes and junction before the turn (smart zoom zooms in till it is passed), "more" keeps the screen on. */
    @Test
    public void guideScreenShowsLanesJunctionFacilityAndMore() throws Exception {
        main = launch();
        fix(YANAN_ROAD, 0);
        pickThen(QINGCHUN_ROAD, false, R.id.fdnavi_info_go);
        assertEquals(View.VISIBLE, find(R.id.guide_high_way).getVisibility());
        assertEquals("庆春", ((TextView) find(R.id.guide_high_way).findViewById(R.id.txt_guide_service_name)).getText().toString());
        assertEquals(View.GONE, find(R.id.guide_lanes).getVisibility());
        MapRenderer renderer = MapManager.getInstance().getMapRenderer();
        float zoom = renderer.getZoomLevel();

        fix(new Point(12016420, 3026150), 10);
        assertEquals(17, renderer.getZoomLevel(), 0);
        assertEquals(View.VISIBLE, find(R.id.guide_lanes).getVisibility());
        assertEquals(5, ((ViewGroup) find(R.id.guide_lanes)).getChildCount());
        assertEquals(View.VISIBLE, find(R.id.guide_junction).getVisibility());
        int[] at = new int[2];
        find(R.id.guide_junction).getLocationInWindow(at);
        assertEquals(0xFF263238, StartProgramC.screen(main.get()).getPixel(at[0] + 2, at[1] + 2));
        assertEquals("到达", text(R.id.guide_action));
        assertEquals("庆春路", text(R.id.guide_next_road));

        find(R.id.guide_more).performClick();
        ToggleButton screenOn = (ToggleButton) MainViews.interlayerContainer.findViewById(R.id.togBtn_screen_on);
        assertFalse(screenOn.isChecked());
        screenOn.performClick();
        assertTrue((main.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(SettingPreferences.SCREEN_ON.get());
        fix(new Point(12016500, 3026000), 10);
        assertEquals(zoom, renderer.getZoomLevel(), 0);
    }

    /** A guide screen that was left no longer follows the lanes of a later guidance. */
    @Test
    public void aLeftGuideScreenNoLongerFollowsTheLanes() throws Exception {
        main = launch();
        fix(YANAN_ROAD, 0);
        pickThen(QINGCHUN_ROAD, false, R.id.fdnavi_info_go);
        View left = find(R.id.guide_lanes);
        find(R.id.guide_exit).performClick();
        fix(YANAN_ROAD, 0);
        pickThen(QINGCHUN_ROAD, false, R.id.fdnavi_info_go);
        fix(new Point(12016420, 3026150), 10);
        assertEquals(View.VISIBLE, find(R.id.guide_lanes).getVisibility());
        assertEquals(View.GONE, left.getVisibility());
    }

    /** A simulated drive moves the car along the route, and the map with it. */
    @Test
    public void simulatedDriveMovesTheCar() throws Exception {
        main = launch();
        pickThen(SQUARE, true, R.id.fdnavi_info_route);
        find(R.id.route_simulate).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PageManager.getTarget() instanceof SimulationMapPage);
        Point start = LocationOverlayManager.getInstance().getCarPosition();

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Point moved = LocationOverlayManager.getInstance().getCarPosition();
        assertEquals(45, GISUtils.calculateDistance(start, moved), 2);
        assertEquals(moved, MapManager.getInstance().getMapRenderer().getWorldCenter());
    }

    /** A heavy truck on 延安路 plans to 庆春路's east end, through the heavy-truck ban around 中河路. */
    static void planThroughHeavyTruckBan() {
        VehicleInfo heavy = new VehicleInfo();
        heavy.purpose = 2;
        heavy.weight = 20000;
        VehicleController.getInstance().setVehicleInfo(heavy);
        fix(YANAN_ROAD, 0);
        pickThen(new Point(12018500, 3026000), false, R.id.fdnavi_info_go);
    }

    /** The engine counts the restriction and the service area along the route and colours the banned part red. */
    @Test
    public void routeRestrictionsAreCountedAndColoured() throws Exception {
        main = launch();
        planThroughHeavyTruckBan();

        assertEquals(1, FDLogic.getInstance().getRestrictionNum(TruckInstallationType.TRUCK_RESTRICTION));
        assertEquals(1, FDLogic.getInstance().getRestrictionNum(TruckInstallationType.TRUCK_SERVICEAREA));
        MapRenderer renderer = MapManager.getInstance().getMapRenderer();
        renderer.setWorldCenter(new Point(12017200, 3026000));
        PointF banned = renderer.worldToScreen(new Point(12017700, 3026000));
        PointF west = renderer.worldToScreen(new Point(12016800, 3026000));
        Bitmap screen = StartProgramC.screen(main.get());
        assertEquals(0xFFE53935, screen.getPixel((int) banned.x, (int) banned.y));
        assertEquals(0xFF1E88E5, screen.getPixel((int) west.x, (int) west.y));
    }

    /** The route choice page shows the counts along the chosen route, and another's when it is chosen. */
    @Test
    public void routeChoiceShowsTheCounts() throws Exception {
        main = launch();
        VehicleController.getInstance().setVehicleInfo(RoutePlanTest.truck(20000));
        fix(YANAN_ROAD, 0);
        pickThen(new Point(12018500, 3026000), false, R.id.fdnavi_info_route);
        assertEquals("限行1　服务区1　检查站0　停车场0　缓冲区0　降温池0", text(R.id.route_counts));
        ((ViewGroup) find(R.id.route_list)).getChildAt(1).performClick();
        assertEquals("限行0　服务区0　检查站0　停车场0　缓冲区0　降温池0", text(R.id.route_counts));
    }

    static final String HEAVY_TRUCK_BAN = "重型货车禁行：全天禁止总重12吨以上货车通行";

    /** Taps the route's first restriction icon; whether the popup shows the heavy-truck ban. */
    static boolean tapRestrictionIcon() {
        SRestrictionInfo icon = FDLogic.getInstance().GetRouteRestrictionInfo(0);
        PointF p = MapManager.getInstance().getMapRenderer().worldToScreen(new Point(icon.x, icon.y));
        MapManager.getInstance().getMapRenderer().tap(p.x, p.y);
        return popupShows(HEAVY_TRUCK_BAN);
    }

    /** Whether a popup over the map shows the text. */
    static boolean popupShows(String text) {
        boolean shown = false;
        for (int i = 0; i < MainViews.interlayerContainer.getChildCount(); i++) {
            View v = MainViews.interlayerContainer.getChildAt(i);
            shown |= v instanceof TextView && v.getVisibility() == View.VISIBLE
                    && ((TextView) v).getText().toString().equals(text);
        }
        return shown;
    }

    /** A tap on the route's restriction icon shows the restriction. */
    @Test
    public void restrictionIconTapShowsPopup() throws Exception {
        main = launch();
        planThroughHeavyTruckBan();
        assertTrue(tapRestrictionIcon());
    }

    /** The facilities along the route are icons by the road; a tap on one shows its name and road. */
    @Test
    public void facilityIconTapShowsTheFacility() throws Exception {
        main = launch();
        planThroughHeavyTruckBan();
        Point serviceArea = new Point(12016500, 3026020);
        MapManager.getInstance().getMapRenderer().setWorldCenter(serviceArea);
        PointF p = MapManager.getInstance().getMapRenderer().worldToScreen(serviceArea);
        assertEquals(0xFF00897B, StartProgramC.screen(main.get()).getPixel((int) p.x, (int) p.y));
        MapManager.getInstance().getMapRenderer().tap(p.x, p.y);
        assertTrue(popupShows("庆春服务区\n庆春路"));
    }

    /** The route limit kinds reach the engine: the weight ban's icon shows only while weight limits are drawn. */
    @Test
    public void routeLimitDrawTypeChoosesTheIcons() throws Exception {
        main = launch();
        planThroughHeavyTruckBan();
        RouteLimitTypeModel model = new RouteLimitTypeModel();
        assertEquals(5, model.calculationRouteLimitDrawTypeValue(AppConfig.HEIGHT_LIMIT_FLAG | AppConfig.WEIGHT_LIMIT_FLAG));
        FDLogic.getInstance().SetRouteLimitDrawType(model.calculationRouteLimitDrawTypeValue(AppConfig.POLICY_LIMIT_FLAG));
        assertFalse(tapRestrictionIcon());
        FDLogic.getInstance().SetRouteLimitDrawType(model.calculationRouteLimitDrawTypeValue(AppConfig.WEIGHT_LIMIT_FLAG));
        assertTrue(tapRestrictionIcon());
    }

    /** The cities a route passes, each with the start of its first segment there. */
    @Test
    public void citiesAlongTheRoute() throws Exception {
        main = launch();
        pickThen(SQUARE, true, R.id.fdnavi_info_end);
        RouteBase route = RouteResultController.InstanceHolder.INSTANCE.getCurrentRoute().getRouteBase();
        LinkedHashMap<Integer, PoiCity> cities = RouteUtils.getInstance().collectCities(route);
        assertEquals(1, cities.size());
        assertEquals("杭州市", cities.values().iterator().next().getName());
        assertEquals(route.getSegmentFirstPoint(0), cities.values().iterator().next().getPoint());
    }

    /** The browse map shows the cruising speed of each fix. */
    @Test
    public void cruisingSpeedFollowsFixes() throws Exception {
        main = launch();
        fix(YANAN_ROAD, 10);
        MyWanderSpeedView speed = (MyWanderSpeedView) find(R.id.fdnavi_map_speed);
        assertEquals(36, speed.getSpeed());
        assertEquals(LayoutUtils.dp2px(58), speed.getMeasuredHeight());
    }

    /** A via's marker shows the via in the info panel. */
    @Test
    public void waypointTapShowsTheVia() throws Exception {
        main = launch();
        pickThen(SQUARE, true, R.id.fdnavi_info_go);
        Point gasStation = new Point(12016600, 3026250);
        pickThen(gasStation, true, R.id.fdnavi_info_via);
        assertEquals(1, RouteResultController.InstanceHolder.INSTANCE.getCurrentRoute().getRoutePoisInfo().getViaPois().size());
        InfoPanelHelper.getInstance().hideInfo();

        PointF marker = MapManager.getInstance().getMapRenderer().worldToScreen(gasStation);
        MapManager.getInstance().getMapRenderer().tap(marker.x, marker.y);
        assertTrue(InfoPanelHelper.getInstance().isShowing());
        assertEquals("中石化加油站", ((TextView) MainViews.interlayerContainer.findViewById(R.id.fdnavi_info_name)).getText().toString());
    }

    /** Leaving the app while navigating speaks the prompt. */
    @Test
    public void backgroundWhileNavigatingSpeaks() throws Exception {
        main = launch();
        pickThen(SQUARE, true, R.id.fdnavi_info_go);
        main.pause().stop();
        assertEquals("导航仍在后台进行", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        main.start().resume();
    }
}
