/*
 * Plans a route between two fixed places on the route screen and waits for its three pages to
 * fill. From the first page it starts navigation with GPS enabled and checks the destination
 * latitude. It opens the walk-step pager from the third page and bus details with stops from the
 * second. A second test plans once, then checks that a fresh route screen shows that plan in
 * history and that clearing hides the clear button.
 */
package cn.rensaza.map.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.rensaza.Latlon;
import cn.rensaza.TKMapView;
import cn.rensaza.map.Injection;
import cn.rensaza.map.MainActivity;
import cn.rensaza.map.R;
import cn.rensaza.map.data.TDTWord;
import cn.rensaza.map.presenter.TrafficHomePresenter;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    /**
     * Page order follows the child fragment manager's list: in these tests, index 0 has the drive
     * controls, 1 the bus list and 2 the walk list.
     */
    private static View page(TrafficHomeFragment home, int i) {
        List<Fragment> pages = home.getChildFragmentManager().getFragments();
        return pages.get(i).getView();
    }

    /**
     * setData fixes start and end before the fragment opens; the end latitude 30.2601 is what the
     * navigation intent is checked against below.
     */
    private static TrafficHomeFragment planFromLingyinToLongxiangqiao(MainActivity activity) throws Exception {
        TrafficHomeFragment home = new TrafficHomeFragment();
        home.setData(new TDTWord("灵隐", new Latlon(30.2409, 120.1012)), new TDTWord("龙翔桥", new Latlon(30.2601, 120.1652)));
        home.setPresenter(new TrafficHomePresenter(Injection.provideRepository(activity), home, Injection.provideSchedulerProvider()));
        return ProgramB.open(activity, home, "traffic_home");
    }

    @Test
    public void planDriveBusAndWalkThenSeeWalkStepsBusStopsAndStartNavigation() throws Exception {
        MainActivity activity = ProgramB.start();
        TrafficHomeFragment home = planFromLingyinToLongxiangqiao(activity);
        // The three pages fill asynchronously: the drive page is ready when top_section has three
        // children, and the other two when their lists have adapters.
        ProgramB.await(() -> ((ViewGroup) page(home, 0).findViewById(R.id.top_section)).getChildCount() == 3);
        ProgramB.await(() -> ((ListView) page(home, 1).findViewById(R.id.route_lsv)).getAdapter() != null);
        ProgramB.await(() -> ((ListView) page(home, 2).findViewById(R.id.route_lsv)).getAdapter() != null);

        // Navigation by car from the drive page, with GPS on.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The GPS provider was enabled just before, and the click is expected to start the
        // navigation activity at once, read without idling.
        page(home, 0).findViewById(R.id.navigate_btn).performClick();
        Intent navi = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.amap.api.navi.AmapRouteActivity", navi.getComponent().getClassName());
        // The tolerance 0.01 allows for rounding of the end latitude passed in the extra.
        assertEquals(30.2601, navi.getDoubleExtra("endLat", 0), 0.01);

        // Walk steps: a step of the walk route opens the step pager with the route on the map.
        ListView walk = page(home, 2).findViewById(R.id.route_lsv);
        // getView with no recycled view builds a standalone row from the adapter, so its detail
        // child can be clicked without laying out the ListView.
        View row = walk.getAdapter().getView(0, null, walk);
        ((ViewGroup) row.findViewById(R.id.route_detail)).getChildAt(0).performClick();
        ProgramB.idle();
        Fragment steps = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_body);
        assertTrue(steps instanceof WalkResultFragment);
        assertTrue(((ViewPager) steps.getView().findViewById(R.id.view_pager)).getAdapter().getCount() > 0);
        TKMapView map = activity.findViewById(R.id.map_view);
        assertNotNull(map.getShapeByName("drive_line"));
        // Going back from the step pager brings the route screen back, so the bus page can be used
        // next.
        activity.onBackPressed();
        ProgramB.idle();

        // Bus plan: a plan opens its details, and a bus leg lists its stops.
        ListView bus = page(home, 1).findViewById(R.id.route_lsv);
        // The row view passed in is built the same way as above; position 0 selects the first bus
        // plan.
        bus.performItemClick(bus.getAdapter().getView(0, null, bus), 0, 0);
        ProgramB.idle();
        Fragment info = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_body);
        assertTrue(info instanceof BusInfoFragment);
        View stopsButton = info.getView().findViewById(R.id.show_bus_list);
        ViewGroup stops = info.getView().findViewById(R.id.station_list);
        stopsButton.performClick();
        // Stops are loaded after the button click, so this waits for more than one child in
        // station_list.
        ProgramB.await(() -> stops.getChildCount() > 1);
    }

    @Test
    public void routeHistoryIsSavedAndCleared() throws Exception {
        MainActivity activity = ProgramB.start();
        planFromLingyinToLongxiangqiao(activity);
        // Planning once is what saves the history entry; going back removes that screen before a
        // fresh one with no setData is opened.
        activity.onBackPressed();
        ProgramB.idle();
        TrafficHomeFragment empty = new TrafficHomeFragment();
        empty.setPresenter(new TrafficHomePresenter(Injection.provideRepository(activity), empty, Injection.provideSchedulerProvider()));
        ProgramB.open(activity, empty, "traffic_home");
        ListView history = activity.findViewById(R.id.history_word_lsv);
        // The history list fills asynchronously and should hold exactly the one plan just made,
        // whose text contains the start place.
        ProgramB.await(() -> history.getAdapter().getCount() == 1);
        assertTrue(history.getAdapter().getItem(0).toString().contains("灵隐"));
        activity.findViewById(R.id.clear_history).performClick();
        ProgramB.await(() -> activity.findViewById(R.id.clear_history).getVisibility() == View.GONE);
    }
}
