/*
 * Route planning tests, run under Robolectric on MainActivity and driven through
 * RouteGuidanceTest's helpers: launch starts the app, pickThen taps a labelled place (or
 * long-presses a bare one) and clicks an info panel button, and find looks a view up on the
 * current page. Results are read back from shared singletons: the plan in RoutePlanManager's
 * RoutePoisInfo, the current route in RouteResultController, the page from PageManager, and toasts
 * and dialogs from Robolectric's shadows. Because that state outlives the activity, after() hands
 * the test's activity to leave, which ends guidance, clears the plan and puts the fix back before
 * the activity is destroyed.
 */
package com.fenmerex.navi;

import static com.fenmerex.navi.RouteGuidanceTest.SQUARE;
import static com.fenmerex.navi.RouteGuidanceTest.find;
import static com.fenmerex.navi.RouteGuidanceTest.launch;
import static com.fenmerex.navi.RouteGuidanceTest.pickThen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.android.MainActivity;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.bean.OutNaviBean;
import com.ellaza.android.controller.NaviEventDispatcher;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.RouteResultController;
import com.ellaza.android.controller.VehicleController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.RouteHelper;
import com.ellaza.android.manager.RoutePlanManager;
import com.ellaza.android.manager.bean.RouteInfo;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.manager.overlay.RouteOverlayManager;
import com.ellaza.android.mapbarmap.datastore2.manager.NAmityDatastoreManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.navi.VehicleInfo;
import com.fenmerex.navi.page.map.BrowseMapPage;
import com.fenmerex.navi.page.map.GuideMapPage;
import com.fenmerex.navi.page.route.RouteMethodPage;
import com.fenmerex.navi.utils.RouteUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Planning: destinations, vias, ends, restrictions, failures, restoring and one-key navigation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NaviApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class RoutePlanTest {
    /**
     * Points are in 1e-5 degrees, x longitude and y latitude, as fix divides them by 1e5: 12016600
     * is 120.166 degrees east. The same point is the gas station (中石化加油站) of RouteGuidanceTest's
     * via test.
     */
    static final Point GAS_STATION = new Point(12016600, 3026250);
    /**
     * Lies 900 units west and 1200 units south of SQUARE; it is used both as a via and as a GPS
     * fix.
     */
    static final Point LAKE_PARK = new Point(12015700, 3026500);
    /** Where 中河路 crosses 庆春路, inside the heavy-truck ban. */
    static final Point BANNED = new Point(12017550, 3026000);
    /**
     * Holds the activity the running test launched; lastRouteRestoredAfterRestart replaces it with
     * a second launch, so after() tears down whichever launch is current.
     */
    private ActivityController<MainActivity> main;

    @After
    public void after() {
        // Without this, the next test would start with guidance still running, the old plan still
        // set and the fix left where this test moved it.
        RouteGuidanceTest.leave(main);
    }

    static RoutePoisInfo plan() {
        // Looked up on every call, so tests always read and write the manager's current plan.
        return RoutePlanManager.getInstance().getRoutePoisInfo();
    }

    /**
     * The weights used below are 5000 and 8000, for trucks the ban does not stop, and 20000, for
     * one it does (see HEAVY_TRUCK_BAN in RouteGuidanceTest, a ban on trucks over 12 tons).
     */
    static VehicleInfo truck(int weight) {
        VehicleInfo v = new VehicleInfo();
        v.purpose = 2;
        v.weight = weight;
        return v;
    }

    /** "终点" plans a route there; while navigating it changes the end and guidance goes on. */
    @Test
    public void setAsDestinationThenNewEndWhileNavigating() throws Exception {
        main = launch();
        // "终点" on the browse map plans a route but stays on BrowseMapPage and does not start
        // navigating.
        pickThen(SQUARE, true, R.id.fdnavi_info_end);
        assertTrue(PageManager.getTarget() instanceof BrowseMapPage);
        assertEquals("武林广场", RouteResultController.InstanceHolder.INSTANCE.getCurrentRoute().getEndPoi().getName());
        assertFalse(NaviStatus.NAVIGATING.isActive());

        pickThen(SQUARE, true, R.id.fdnavi_info_go);
        // Picking a new end while navigating replaces the end of the current route, and NAVIGATING
        // stays active.
        pickThen(GAS_STATION, true, R.id.fdnavi_info_end);
        assertTrue(NaviStatus.NAVIGATING.isActive());
        assertEquals("中石化加油站", RouteResultController.InstanceHolder.INSTANCE.getCurrentRoute().getEndPoi().getName());
    }

    /** A refused plan says why: "路线" and "终点" on my own position, five places whose via is the end. */
    @Test
    public void refusedPlansSayWhy() throws Exception {
        main = launch();
        // The start fix that StartProgramC sets and that leave restores, so the route's start and
        // end coincide.
        Point me = new Point(StartProgramC.FIX_LON, StartProgramC.FIX_LAT);
        pickThen(me, false, R.id.fdnavi_info_route);
        assertTrue(PageManager.getTarget() instanceof RouteMethodPage);
        assertEquals("起点与终点距离过近", ShadowToast.getTextOfLatestToast());
        // The route page is closed before the next pick, which has to be made from the map.
        find(R.id.route_back).performClick();
        // Clears the toast from the first attempt, so the next assertion can only pass if the "终点"
        // attempt raises its own toast.
        ShadowToast.reset();
        pickThen(me, false, R.id.fdnavi_info_end);
        assertEquals("起点与终点距离过近", ShadowToast.getTextOfLatestToast());

        // The first engine POI, converted first to a map POI item and then to a Poi.
        Poi end = Poi.poiItem2Poi(com.ellaza.map.MapRenderer.poiItem(com.ellaza.libsdk.Engine.get().pois.get(0)));
        // The five slots are start, three vias and end. Here the first via is the end itself and
        // the end is a clone of it, so a via falls on its neighbour.
        RouteUtils.getInstance().openRouteWithPois(plan().getStartPoi(), end, null, null, Poi.clonePOI(end), false);
        // Lets the posted planning work run before the toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("途经点与相邻点距离过近", ShadowToast.getTextOfLatestToast());
    }

    /** Vias are added and taken out again; a place at the end and a fourth via are refused with the code's messages. */
    @Test
    public void viasAddRemoveDuplicateAndFourth() throws Exception {
        main = launch();
        pickThen(SQUARE, true, R.id.fdnavi_info_end);
        pickThen(GAS_STATION, true, R.id.fdnavi_info_via);
        assertEquals(1, plan().getViaPois().size());
        // Three destinations: the start, one via and the end.
        assertEquals(3, RouteResultController.InstanceHolder.INSTANCE.getCurrentRoute().getRoutePlan().getDestinationNum());
        // Picking an existing via again removes it.
        pickThen(GAS_STATION, true, R.id.fdnavi_info_via);
        assertEquals(0, plan().getViaPois().size());

        // A bare point only 30 and 20 units off SQUARE, the end, so it is refused as the end
        // itself.
        pickThen(new Point(12016630, 3027720), false, R.id.fdnavi_info_via);
        assertEquals("该点与终点相同", ShadowToast.getTextOfLatestToast());
        assertEquals(0, plan().getViaPois().size());

        pickThen(GAS_STATION, true, R.id.fdnavi_info_via);
        pickThen(LAKE_PARK, true, R.id.fdnavi_info_via);
        pickThen(new Point(12017550, 3028200), false, R.id.fdnavi_info_via);
        // This is the fourth via; it is refused and the count stays at 3.
        pickThen(new Point(12015350, 3028000), false, R.id.fdnavi_info_via);
        assertEquals("最多添加3个途经点", ShadowToast.getTextOfLatestToast());
        assertEquals(3, plan().getViaPois().size());
    }

    /** "终点" on a plan changes its end (a via at the new end goes); start and end swap on the route page. */
    @Test
    public void changeEndAndSwapEnds() throws Exception {
        main = launch();
        pickThen(SQUARE, true, R.id.fdnavi_info_route);
        // Kept so that the end after the swap can be compared with it.
        Poi start = plan().getStartPoi();
        pickThen(LAKE_PARK, true, R.id.fdnavi_info_via);
        // The new end must reach both the plan and the route shown.
        pickThen(GAS_STATION, true, R.id.fdnavi_info_end);
        assertEquals("中石化加油站", plan().getEndPoi().getName());
        assertEquals("中石化加油站", RouteResultController.InstanceHolder.INSTANCE.getCurrentRoute().getEndPoi().getName());

        find(R.id.route_swap).performClick();
        // Lets the swap's replanning run before the fields are read.
        ShadowLooper.idleMainLooper();
        assertEquals("中石化加油站", plan().getStartPoi().getName());
        assertEquals(start.getName(), plan().getEndPoi().getName());
        assertEquals("中石化加油站", ((TextView) find(R.id.route_start)).getText().toString());

        Poi end = plan().getEndPoi();
        // Two copies of the end as vias; changeEndPoi drops every via at the new end, duplicates
        // included, so none is left.
        plan().setViaPois(new ArrayList<Poi>(Arrays.asList(Poi.clonePOI(end), Poi.clonePOI(end))));
        RouteHelper.getInstance().changeEndPoi(end);
        assertEquals(0, plan().getViaPois().size());
    }

    /** Five slots (start, vias, end) open the route page with them; a plan reversed routes back. */
    @Test
    public void planFromListAndReversed() throws Exception {
        main = launch();
        // Engine POIs 2, 1 and 0 are the start, the only via and the end.
        Poi start = Poi.poiItem2Poi(com.ellaza.map.MapRenderer.poiItem(com.ellaza.libsdk.Engine.get().pois.get(2)));
        Poi via = Poi.poiItem2Poi(com.ellaza.map.MapRenderer.poiItem(com.ellaza.libsdk.Engine.get().pois.get(1)));
        Poi end = Poi.poiItem2Poi(com.ellaza.map.MapRenderer.poiItem(com.ellaza.libsdk.Engine.get().pois.get(0)));
        RouteUtils.getInstance().openRouteWithPois(start, via, null, null, end, false);
        ShadowLooper.idleMainLooper();
        assertTrue(PageManager.getTarget() instanceof RouteMethodPage);
        assertEquals(1, ((ViewGroup) find(R.id.route_via_list)).getChildCount());
        // The route page lists three alternative routes for this plan.
        assertEquals(3, ((ViewGroup) find(R.id.route_list)).getChildCount());

        // Passes the current plan with true, which reverses it, and the test expects the route to
        // lead back.
        RouteUtils.getInstance().openRouteWithInfo(plan(), true);
        ShadowLooper.idleMainLooper();
        assertEquals("武林广场", plan().getStartPoi().getName());
        assertEquals("湖滨公园", RouteResultController.InstanceHolder.INSTANCE.getCurrentRoute().getEndPoi().getName());
    }

    /** An end inside a ban for the current truck asks first; going on plans and guides. */
    @Test
    public void endInsideBanAsksFirst() throws Exception {
        main = launch();
        VehicleController.getInstance().setVehicleInfo(truck(20000));
        // A bare point, so it is long-pressed; the 20000 truck is inside the ban there.
        pickThen(BANNED, false, R.id.fdnavi_info_go);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("终点在货车限行区域内，是否继续？",
                ((TextView) dialog.findViewById(R.id.fdnavi_dialog_content)).getText().toString());
        // Nothing is planned until the dialog is answered.
        assertFalse(NaviStatus.NAVIGATING.isActive());

        dialog.findViewById(R.id.fdnavi_dialog_confirm).performClick();
        // The confirm's planning and the switch to the guide page run on the main looper.
        ShadowLooper.idleMainLooper();
        assertTrue(PageManager.getTarget() instanceof GuideMapPage);
    }

    /** A new truck has the route's points checked again: a light one replans, a heavy one asks about the end. */
    @Test
    public void vehicleChangeChecksTheRouteAgain() throws Exception {
        main = launch();
        VehicleController.getInstance().setVehicleInfo(truck(5000));
        // The 5000 truck is below the ban, so this plans without a dialog.
        pickThen(BANNED, false, R.id.fdnavi_info_route);
        RouteInfo first = RouteResultController.InstanceHolder.INSTANCE.getCurrentRoute();

        VehicleController.getInstance().setVehicleInfo(truck(8000));
        ShadowLooper.idleMainLooper();
        // assertNotSame checks identity: the 8000 truck, still below the ban, gets a freshly
        // planned route object.
        assertNotSame(first, RouteResultController.InstanceHolder.INSTANCE.getCurrentRoute());

        VehicleController.getInstance().setVehicleInfo(truck(20000));
        // The vehicle-change check asks with its own message, not the one endInsideBanAsksFirst
        // sees when the user picks the end.
        assertEquals("目的地在限行区域内，请确认是否继续算路？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fdnavi_dialog_content)).getText().toString());
    }

    /** The guide page recalculates from my position and exits (the route goes); a simulation offers no recalculation, and its exit centres the map on me again. */
    @Test
    public void recalculateStopAndRestart() throws Exception {
        main = launch();
        pickThen(SQUARE, true, R.id.fdnavi_info_go);
        RouteInfo first = RouteResultController.InstanceHolder.INSTANCE.getCurrentRoute();
        // Moves me away from the route's start, so the recalculated route must begin here.
        RouteGuidanceTest.fix(LAKE_PARK, 10);
        find(R.id.guide_recalculate).performClick();
        ShadowLooper.idleMainLooper();
        assertNotSame(first, RouteResultController.InstanceHolder.INSTANCE.getCurrentRoute());
        assertEquals(LAKE_PARK, RouteResultController.InstanceHolder.INSTANCE.getCurrentRoute().getRouteBase().getSegmentFirstPoint(0));
        assertTrue(NaviStatus.NAVIGATING.isActive());

        find(R.id.guide_exit).performClick();
        assertFalse(NaviStatus.NAVIGATING.isActive());
        // Exiting removes the drawn route as well as ending guidance.
        assertNull(RouteOverlayManager.getInstance().getRouteOverlayItem(0));
        assertTrue(PageManager.getTarget() instanceof BrowseMapPage);

        pickThen(SQUARE, true, R.id.fdnavi_info_route);
        find(R.id.route_simulate).performClick();
        // Advances three seconds of simulated time so the simulation is under way.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(find(R.id.guide_recalculate).isShown());
        find(R.id.guide_exit).performClick();
        // The simulation's exit centres the map on my last fix, which 636 set to LAKE_PARK.
        assertEquals(LAKE_PARK, MapManager.getInstance().getMapRenderer().getWorldCenter());
        assertTrue(PageManager.getTarget() instanceof RouteMethodPage);
        find(R.id.route_back).performClick();
        // Backing out of the route page clears the plan's end.
        assertNull(plan().getEndPoi());
    }

    /** A route being navigated when the app closed is planned again at the next start and guided. */
    @Test
    public void lastRouteRestoredAfterRestart() throws Exception {
        main = launch();
        pickThen(SQUARE, true, R.id.fdnavi_info_go);
        main.get().finish();
        // Takes the activity through its whole teardown, as when the app is closed.
        main.pause().stop().destroy();
        // Empties the in-memory plan, so the restored end can only come from what the app kept
        // across the restart.
        plan().cleanPlan();

        // StartProgramC.standIn already ran in launch(), so the second start skips it.
        main = StartProgramC.launch();
        ShadowLooper.idleMainLooper();
        assertTrue(PageManager.getTarget() instanceof GuideMapPage);
        // The restored guidance runs in guide mode 3.
        assertEquals(3, PageManager.getTarget().getPageData().getGuideMode());
        assertEquals("武林广场", plan().getEndPoi().getName());
        assertEquals("当前路线不是经验路线", ShadowToast.getTextOfLatestToast());
    }

    /** With no network and no offline data the route fails with the code's message. */
    @Test
    public void noNetworkNoDataFails() throws Exception {
        main = launch();
        OfflineDataRuns.network(null);
        // Deletes the offline data item of SQUARE's region, whose key is "cn/" followed by the
        // region id found from that position.
        NAmityDatastoreManager.getInstance().deleteItem("cn/" + WorldManager.getInstance().getIdByPosition(SQUARE));
        pickThen(SQUARE, true, R.id.fdnavi_info_go);
        assertEquals("算路失败：没有网络，且路线所经地区没有离线数据", ShadowToast.getTextOfLatestToast());
        // After the failure the app stays on the browse map.
        assertTrue(PageManager.getTarget() instanceof BrowseMapPage);
        // The network state outlives the test (a static manager); the next tests plan online again.
        OfflineDataRuns.network(android.net.ConnectivityManager.TYPE_WIFI);
    }

    /** Another app's one-key navigation (shortest route, the second one) opens guidance on that route. */
    @Test
    public void oneKeyNavigationIntentGuides() throws Exception {
        // Needed here because the app is started with an intent through
        // StartProgramC.launch(intent) rather than through RouteGuidanceTest.launch.
        StartProgramC.standIn();
        // Only the fifth slot, the end, is set; the start and the three vias are null.
        ArrayList<Poi> pois = new ArrayList<Poi>(Arrays.asList(null, null, null, null,
                Poi.poiItem2Poi(com.ellaza.map.MapRenderer.poiItem(com.ellaza.libsdk.Engine.get().pois.get(0)))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)
                .putExtra(NaviEventDispatcher.EXTRA_OUT_NAVI, new OutNaviBean(pois,
                        new OutNaviBean.OutNaviPreference(false, false, false, false, false, true), 1));
        // The intent goes to StartActivity with the one-key navigation extra.
        main = StartProgramC.launch(intent);

        assertTrue(PageManager.getTarget() instanceof GuideMapPage);
        assertTrue(NaviStatus.NAVIGATING.isActive());
        // Index 1 is the route number passed as the OutNaviBean's last argument.
        assertEquals(1, RouteResultController.InstanceHolder.INSTANCE.getSelectedIndex());
        RouteInfo[] routes = RoutePlanManager.getInstance().getRouteInfos();
        // Route 0 must be no longer than route 1, matching the shortest-route preference the test
        // sets.
        assertTrue(routes[0].getRouteBase().getLength() <= routes[1].getRouteBase().getLength());
    }
}
