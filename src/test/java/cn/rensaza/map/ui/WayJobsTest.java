/*
 * Robolectric tests that drive MainActivity's route screen end to end. openWay grants location
 * permission, builds the activity, feeds it a GPS fix and opens the route fragment; each test then
 * picks an end, changes the travel mode, or uses history, the map-panning picker, bus plans, step
 * detail or navigation. Route searches finish asynchronously, so settle polls a condition while
 * draining the main looper. The checks read the map style's GeoJSON sources, the symbol manager's
 * icons and the view model's LiveData. The activity field is set by openWay and read by every view
 * helper, so openWay must run first in any test that uses them.
 */
package cn.rensaza.map.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.rensaza.map.R;
import cn.rensaza.map.mvvm.ViewModelFactory;
import cn.rensaza.map.ui.fragment.BusFragment;
import cn.rensaza.map.ui.fragment.WayDetailFragment;
import cn.rensaza.map.ui.fragment.WayFragment;
import cn.rensaza.map.ui.viewmodel.WayViewModel;
import cn.rensaza.map.util.AppUtils;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Program A's route jobs, from the home screen's route button. */
@RunWith(RobolectricTestRunner.class)
public class WayJobsTest {

    /**
     * Set by openWay and read by every view and map helper below; until openWay runs it is null.
     */
    private MainActivity activity;

    /**
     * Polls up to 200 times, sleeping 25 ms each time (about 5 seconds in all), and drains the
     * main looper after each sleep so results posted from other threads are delivered; the final
     * assert fails the test if the condition never held.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Main screen with a fix in Xihu district, then the route screen from Home. */
    private WayFragment openWay(boolean gps) throws Exception {
        // Sets the host system properties before the activity is built, so its network settings
        // point at the local server.
        StandIn.host();
        // Permission is granted before the activity is built so the simulated fix below can reach
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.10);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix
        // carries a current timestamp on both clocks.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        // The gps argument sets whether the GPS provider reports as enabled; every test here
        // passes true, and the navigation test turns it off later.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        // Advances the looper clock two seconds so delayed location handling has run before the
        // route button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.traffic_go).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cast throws if anything other than the route fragment is on top of fragment_body.
        return (WayFragment) top();
    }

    private Fragment top() {
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the looper first so pending fragment transactions are committed before the
        // lookup.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_body);
    }

    /** The hand-off the search and pick screens make to the route screen. */
    private static void pickEnd(WayFragment way, String name, double lat, double lng) {
        Intent data = new Intent().putExtra("PoiName", name).putExtra("PoiPosition", new LatLng(lat, lng));
        // Calls the result handler directly with request code 1002 and RESULT_OK, the data the
        // pick screens return: a name under PoiName and a LatLng under PoiPosition.
        way.onActivityResult(1002, Activity.RESULT_OK, data);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private RecyclerView list(int id) {
        RecyclerView list = activity.findViewById(id);
        // A measure and layout pass at 1080 px wide and at most 4000 px tall makes the
        // RecyclerView bind its rows; without it getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private Set<String> icons() {
        Set<String> icons = new HashSet<>();
        // Visits each stored Symbol through valueAt; the set drops duplicates, so this shows which
        // icons are present, not how many.
        for (int i = 0; i < activity.getSymbolManager().getAnnotations().size(); i++) {
            icons.add(((Symbol) activity.getSymbolManager().getAnnotations().valueAt(i)).getIconImage());
        }
        return icons;
    }

    private int points(String source) {
        GeoJsonSource s = (GeoJsonSource) activity.getMapboxMap().getStyle().getSource(source);
        // Counts the coordinates of the first feature, read as a LineString; an empty source gives
        // 0, which settle treats as not drawn yet.
        return s.getFeatures().isEmpty() ? 0 : ((LineString) s.getFeatures().get(0).geometry()).coordinates().size();
    }

    private int lines(String source) {
        GeoJsonSource s = (GeoJsonSource) activity.getMapboxMap().getStyle().getSource(source);
        // Counts the lines in the first feature, read as a MultiLineString; the bus test expects 1
        // in way_line_source and 2 in bus_walk_source.
        return ((MultiLineString) s.getFeatures().get(0).geometry()).coordinates().size();
    }

    @Test
    public void walkBikeDriveFromMyLocationAndSwap() throws Exception {
        WayFragment way = openWay(true);
        // With a fix available, the start defaults to the user's-location label.
        assertEquals("我的位置", text(R.id.start_name));
        pickEnd(way, "雷峰塔", 30.2312, 120.1489);
        settle(() -> points("way_source") > 0);
        assertEquals("雷峰塔", text(R.id.end_name));
        // The walk summary must be some text, two spaces, one digit, a dot and one digit, then the
        // unit, so a distance of 10 km or more would not match.
        assertTrue(text(R.id.walk_info).matches(".+  \\d\\.\\d公里"));
        assertEquals(3, list(R.id.way_recycler).getAdapter().getItemCount());
        assertTrue(icons().containsAll(Arrays.asList("startPoint", "endPoint")));

        activity.findViewById(R.id.bike_radio).performClick();
        // Waits for both the checked button and a redrawn route, because switching mode starts a
        // new search.
        settle(() -> ((RadioGroup) activity.findViewById(R.id.radio_group)).getCheckedRadioButtonId() == R.id.bike_radio
                && points("way_source") > 0);
        activity.findViewById(R.id.drive_radio).performClick();
        // Drive mode fills drive_strategy_layout with strategy options, and this route is expected
        // to give exactly one.
        settle(() -> ((RadioGroup) activity.findViewById(R.id.drive_strategy_layout)).getChildCount() == 1 && points("way_source") > 0);
        assertTrue(((TextView) ((RadioGroup) activity.findViewById(R.id.drive_strategy_layout)).getChildAt(0)).getText().toString().startsWith("速度最快"));

        // The swap exchanges start and end names; idle lets the views update before they are read.
        activity.findViewById(R.id.exchange).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("雷峰塔", text(R.id.start_name));
        assertEquals("我的位置", text(R.id.end_name));

        pickEnd(way, "雷峰塔", 30.2312, 120.1489);   // the start again: refused, the route stays
        assertEquals("起点和终点不能相同", ShadowToast.getTextOfLatestToast());
        // ViewModelProviders.of(way, ...) reads the fragment's own ViewModelStore, so get returns
        // the model the fragment already holds; the factory is used only when none exists.
        WayViewModel model = ViewModelProviders.of(way, ViewModelFactory.factory(null)).get(WayViewModel.class);
        // The end is still the swapped-in location label, so the refused pick left the model
        // unchanged.
        assertEquals("我的位置", model.getCurrentWayLiveData().getValue().getEndName());

        activity.findViewById(R.id.walk_radio).performClick();
        settle(() -> points("way_source") > 0);
        pickEnd(way, "北京站", 39.90, 116.43);   // too far to walk: the search fails and says so
        settle(() -> "步行算路起点、终点距离过长导致算路失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed search the loading overlay is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void historyReplaysAndClears() throws Exception {
        WayFragment way = openWay(true);
        pickEnd(way, "雷峰塔", 30.2312, 120.1489);
        settle(() -> points("way_source") > 0);
        // Leaving and reopening the route screen rebuilds the history list from the saved
        // searches.
        activity.findViewById(R.id.exit).performClick();
        top();
        activity.findViewById(R.id.traffic_go).performClick();
        top();
        RecyclerView history = activity.findViewById(R.id.history_recycler);
        // At least two rows are needed: the saved trip and the last row, which the test later
        // clicks to clear the list.
        settle(() -> list(R.id.history_recycler).getAdapter().getItemCount() >= 2);
        // A history row joins start and end with an arrow, and clicking it replays that route.
        assertEquals("我的位置 → 雷峰塔", ((TextView) history.getChildAt(0).findViewById(R.id.name)).getText().toString());
        history.getChildAt(0).performClick();
        settle(() -> points("way_source") > 0);
        assertEquals("雷峰塔", text(R.id.end_name));

        activity.findViewById(R.id.exit).performClick();
        top();
        activity.findViewById(R.id.traffic_go).performClick();
        top();
        settle(() -> list(R.id.history_recycler).getAdapter().getItemCount() >= 2);
        RecyclerView rows = list(R.id.history_recycler);
        // Clicking the last row empties the history, after which the count is 0 and the telescope
        // empty-state view shows.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        settle(() -> list(R.id.history_recycler).getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.telescope).getVisibility());
    }

    @Test
    public void endPickedByPanningTheMap() throws Exception {
        openWay(true);
        // Tapping the end name opens the pick flow, and way_poi switches it to picking by moving
        // the map.
        activity.findViewById(R.id.end_name).performClick();
        top();
        activity.findViewById(R.id.way_poi).performClick();
        top();
        activity.getMapboxMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.2312, 120.1489), 16));
        // Centering on a known place labels the pick with that place's name.
        settle(() -> text(R.id.select_poi_name).equals("雷峰塔"));
        activity.getMapboxMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(30.21, 120.05)));
        // With no name found, the label is longitude then latitude to four decimals: 120.05 and
        // 30.21 become 120.0500, 30.2100.
        settle(() -> text(R.id.select_poi_name).equals("120.0500, 30.2100"));
        // Confirming returns to the route screen with that label as the end name and starts a
        // route search.
        activity.findViewById(R.id.select_poi).performClick();
        assertTrue(top() instanceof WayFragment);
        assertEquals("120.0500, 30.2100", text(R.id.end_name));
        settle(() -> points("way_source") > 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void busPlansSegmentsStationsAndLines() throws Exception {
        WayFragment way = openWay(true);
        // Bus mode is chosen before the end is picked, so the pick starts a bus search.
        activity.findViewById(R.id.bus_radio).performClick();
        pickEnd(way, "上城区", 30.23, 120.20);
        WayViewModel model = ViewModelProviders.of(way, ViewModelFactory.factory(null)).get(WayViewModel.class);
        settle(() -> model.getBusRouteResultLiveData().getValue() != null);
        BusRouteResult plans = model.getBusRouteResultLiveData().getValue();
        // The query's start city is the district of the fix, and its destination city is the
        // picked end's name.
        assertEquals("西湖区", plans.getRouteQuery().getCity());
        assertEquals("上城区", plans.getRouteQuery().getCityd());
        // Opening the first plan shows BusFragment, which draws the ride as one line, the walks as
        // two lines, and four symbols: start, end, boarding and alighting.
        list(R.id.bus_recycler).getChildAt(0).performClick();
        assertTrue(top() instanceof BusFragment);
        settle(() -> lines("way_line_source") == 1);
        assertEquals(2, lines("bus_walk_source"));
        assertTrue(icons().containsAll(Arrays.asList("startPoint", "endPoint", "onBusPoint", "offBusPoint")));
        assertEquals(4, activity.getSymbolManager().getAnnotations().size());
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.view_pager)).getAdapter().getItemCount());
        // Window coordinates: the sheet's top must be no more than 600 px above the map's bottom
        // edge.
        int[] map = new int[2], sheet = new int[2];
        activity.getMapView().getLocationInWindow(map);
        ((View) activity.findViewById(R.id.view_pager).getParent()).getLocationInWindow(sheet);
        assertTrue(sheet[1] >= map[1] + activity.getMapView().getHeight() - 600);   // below the band the route is framed in (BusFragment's padding)
        RecyclerView segments = list(R.id.bus_detail_recycler);
        // Three segments are shown; the middle one, at index 1, is the ride, and clicking its
        // bus_detail_2 expands the list of passed stations.
        assertEquals(3, segments.getAdapter().getItemCount());
        View ride = segments.getChildAt(1);
        ride.findViewById(R.id.bus_detail_2).performClick();
        assertEquals(View.VISIBLE, ride.findViewById(R.id.pass_station_layout).getVisibility());
        assertTrue(((TextView) ride.findViewById(R.id.line_name)).getText().toString().equals("1路"));
    }

    @Test
    public void aPlanWithATransferBoardsAtItsFirstStop() {
        // Built without any activity: two steps, the first a line with one passed stop, the second
        // a transfer line with none.
        LatLonPoint at = new LatLonPoint(30.25, 120.16);
        BusStep first = new BusStep(null, Collections.singletonList(new RouteBusLineItem("1路", "普通公交线路",
                new BusStationItem("定远路", at), new BusStationItem("武林门", at), Arrays.asList(new BusStationItem("凤起路", at)), 0, 0, null, null, null)), null, null);
        BusStep second = new BusStep(null, Collections.singletonList(new RouteBusLineItem("2路", "普通公交线路",
                new BusStationItem("武林门", at), new BusStationItem("延安路", at), Collections.emptyList(), 0, 0, null, null, null)), null, null);
        // The summary uses a stop count of 1, the path's cost of 3 and the first step's departure
        // station, so the transfer's stations do not change it.
        assertEquals("1站 · 3元 · 定远路上车", AppUtils.getBusCostStep(new BusPath(0, 0, 3, 0, 0, false, Arrays.asList(first, second))));
    }

    @Test
    public void stepDetailHighlightsTheChosenStep() throws Exception {
        WayFragment way = openWay(true);
        // Drive mode is set before the end is picked, so the pick starts a drive search.
        activity.findViewById(R.id.drive_radio).performClick();
        pickEnd(way, "雷峰塔", 30.2312, 120.1489);
        settle(() -> points("way_source") > 0);
        settle(() -> list(R.id.way_recycler).getChildCount() == 3);
        // Clicking the second step row opens WayDetailFragment, which draws only that step: two
        // points in way_step_source, with its layer made visible.
        list(R.id.way_recycler).getChildAt(1).performClick();
        settle(() -> top() instanceof WayDetailFragment);
        settle(() -> points("way_step_source") == 2);
        assertEquals("visible", activity.getMapboxMap().getStyle().getLayer("way_step").getVisibility().getValue());
        settle(() -> icons().containsAll(Arrays.asList("startPoint", "endPoint")));
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.view_pager)).getAdapter().getItemCount());
    }

    @Test
    public void navigateHandsRouteToNaviOrAsksForGps() throws Exception {
        WayFragment way = openWay(true);
        pickEnd(way, "雷峰塔", 30.2312, 120.1489);
        settle(() -> points("way_source") > 0);
        // Walk is the default mode, so the navigation hand-off carries naviType WALK and the end
        // latitude, checked to within 0.01.
        activity.findViewById(R.id.navigate).performClick();
        Intent navi = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.amap.api.navi.AmapRouteActivity", navi.getComponent().getClassName());
        assertEquals("WALK", navi.getStringExtra("naviType"));
        assertEquals(30.2312, navi.getDoubleExtra("endLat", 0), 0.01);

        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With GPS disabled, the same button shows a dialog instead, and its positive button opens
        // the system location settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity.findViewById(R.id.navigate).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前未开启GPS，无法导航", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
