/*
 * Drives the search screens inside MainActivity: keyword tips and paged results, a service search
 * by area with a subject filter, history replay, a map tap followed by a nearby search, results
 * shown as map annotations with favouriting, and picking the place at the map centre. start runs
 * StandIn.host(), builds the activity and moves the camera to the given point at zoom 11. The
 * helpers find the current fragment in fragment_body after idling, force a RecyclerView layout so
 * row view holders exist, read a screen's existing view model from its store, and turn a LatLng
 * into a down and up pair on the map view.
 */
package cn.rensaza.map.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.rensaza.map.R;
import cn.rensaza.map.ui.data.dto.Feature;
import cn.rensaza.map.ui.data.dto.ZwfwFeature;
import cn.rensaza.map.ui.fragment.FeatureListFragment;
import cn.rensaza.map.ui.fragment.MapFeatureFragment;
import cn.rensaza.map.ui.fragment.SearchFragment;
import cn.rensaza.map.ui.viewmodel.FeatureListViewModel;
import cn.rensaza.map.ui.viewmodel.SearchViewModel;
import cn.rensaza.map.widget.behavior.BottomSheetBehaviorGoogleMapsLike;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search, result list, feature sheet and home map tap, from MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    /**
     * Set by start and read by every helper, so each test calls start first.
     */
    private MainActivity activity;

    private void start(double lat, double lng) throws Exception {
        StandIn.host();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Zoom 11 at the given point; the service search below takes its area code from this map
        // centre.
        activity.getMapboxMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 11));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * After up to 200 rounds of 25 ms with the looper idled, the condition is asserted, so a
     * timeout fails right here.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Idles first so pending fragment transactions commit before fragment_body is looked up.
     */
    private Fragment screen() {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_body);
    }

    private RecyclerView list(int id) {
        return screen().getView().findViewById(id);
    }

    /**
     * Counts rows through the adapter and gives zero while none is set, so it can be polled before
     * the list fills.
     */
    private int rows(int id) {
        RecyclerView.Adapter<?> adapter = list(id).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * Rows off screen have no view holder, so the list is scrolled, measured 1080 px wide and at
     * most 4000 px tall, and laid out by hand to bind the row before it is clicked; a row still
     * beyond that height has no holder.
     */
    private void clickRow(int id, int position) {
        RecyclerView recycler = list(id);
        recycler.scrollToPosition(position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The title on the home screen opens SearchFragment, and the helper waits until its view model
     * has an area code before returning it.
     */
    private SearchFragment openSearch() throws Exception {
        activity.findViewById(R.id.title).performClick();
        SearchFragment search = (SearchFragment) screen();
        SearchViewModel model = model(search, SearchViewModel.class);
        settle(() -> model.getAreaCode() != null);
        return search;
    }

    /** The screen's own view model (already in its store). */
    private static <T extends ViewModel> T model(Fragment fragment, Class<T> type) {
        // The factory is passed only because the provider needs one; the store already holds the
        // screen's instance, so get returns that instance instead of creating a new one.
        return new ViewModelProvider(fragment.getViewModelStore(), new ViewModelProvider.NewInstanceFactory()).get(type);
    }

    private void tap(LatLng point) {
        // The point is projected with the current camera, so callers centre it first when it must
        // be on screen; the up event, 40 ms after the down and at the same spot, completes the
        // tap.
        PointF p = activity.getMapboxMap().getProjection().toScreenLocation(point);
        long t = SystemClock.uptimeMillis();
        activity.getMapView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        activity.getMapView().dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    @Test
    public void keywordTipsThenPagedResultListWithDistances() throws Exception {
        start(30.25, 120.16);
        openSearch();
        ((EditText) activity.findViewById(R.id.search_edit)).setText("路");
        settle(() -> rows(R.id.tip_recycler) == 11);   // ten tips and the "more" row
        activity.findViewById(R.id.search_go).performClick();
        assertTrue(screen() instanceof FeatureListFragment);
        settle(() -> rows(R.id.feature_recycler) == 11);   // a full page and the footer
        clickRow(R.id.feature_recycler, 0);
        idle();
        assertTrue(screen() instanceof MapFeatureFragment);
        // Going back restores the result list, and its view model still holds the search that was
        // run.
        activity.getSupportFragmentManager().popBackStack();
        FeatureListViewModel model = model(screen(), FeatureListViewModel.class);
        RecyclerView recycler = list(R.id.feature_recycler);
        // A fixed 1800 px layout binds the first rows, so the distance label, measured from the
        // location set by start, can be read as a number with km or m.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1800);
        TextView distance = recycler.getChildAt(0).findViewById(R.id.feature_distance);
        assertTrue(distance.getText().toString().matches("[0-9.]+(km|m)"));
        // Scrolling to position 10, the footer, and laying out again must request page 2.
        recycler.scrollToPosition(10);
        recycler.layout(0, 0, 1080, 1800);
        settle(() -> model.getMapSearch().page == 2 && recycler.getAdapter().getItemCount() == 13);   // 13 names hold 路: three more rows
    }

    private String text(int id) {
        return ((TextView) screen().getView().findViewById(id)).getText().toString();
    }

    @Test
    public void serviceSearchScopedByMapCentreWithSubjectFilterAndDetails() throws Exception {
        start(30.25, 120.14);   // 西湖区
        openSearch();
        clickRow(R.id.zwfw_recycler, 0);   // 政务办事
        FeatureListFragment page = (FeatureListFragment) screen();
        FeatureListViewModel model = model(page, FeatureListViewModel.class);
        // The service list is ready once it has results and three tabs; its area code comes from
        // the map centre set by start.
        settle(() -> model.getFeatureListLiveData().getValue() != null && rows(R.id.tab_recycler) == 3);
        assertEquals("330106", model.getMapSearch().areaCode);
        assertEquals("西湖区政务服务中心", model.getFeatureListLiveData().getValue().get(0).getName());
        // Tapping the first tab opens the filter panel.
        clickRow(R.id.tab_recycler, 0);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.filter_layout).getVisibility());
        clickRow(R.id.tab_recycler, 2);   // subjects of the catalog
        clickRow(R.id.subject_recycler, 1);   // 政府机构
        // Choosing a subject runs the search again, and the list is polled until its first entry
        // changes.
        settle(() -> "西湖区人民政府".equals(model.getFeatureListLiveData().getValue().get(0).getName()));
        clickRow(R.id.feature_recycler, 0);
        assertTrue(screen() instanceof MapFeatureFragment);
        settle(() -> text(R.id.feature_type_level).equals("政府机构  区级"));
        assertEquals("开放时间:  08:30-12:00,14:00-17:30", text(R.id.feature_work_hour));
        androidx.viewpager.widget.ViewPager images = screen().getView().findViewById(R.id.image_pager);
        assertEquals(2, images.getAdapter().getCount());
        // Drawables from one resource share a ConstantState, so a different state means the
        // pager's first image is no longer the placeholder.
        Drawable.ConstantState placeholder = activity.getDrawable(R.drawable.ic_place_holder).getConstantState();
        settle(() -> ((ImageView) images.getChildAt(0)).getDrawable().getConstantState() != placeholder);   // the image loaded
    }

    @Test
    public void historyReplaysAWordAndClears() throws Exception {
        start(30.25, 120.16);
        SearchFragment search = openSearch();
        ((EditText) activity.findViewById(R.id.search_edit)).setText("南山路");
        activity.findViewById(R.id.search_go).performClick();
        assertTrue(screen() instanceof FeatureListFragment);
        activity.getSupportFragmentManager().popBackStack();
        settle(() -> screen() == search && rows(R.id.history_recycler) == 2);   // the word and the clear row
        // Tapping the word row runs that word again and opens its result list.
        clickRow(R.id.history_recycler, 0);
        assertEquals("南山路", text(R.id.search_keyword));
        activity.getSupportFragmentManager().popBackStack();
        settle(() -> screen() == search && rows(R.id.history_recycler) == 2);
        // Row 1 is the clear row, after which the history list is empty.
        clickRow(R.id.history_recycler, 1);
        settle(() -> rows(R.id.history_recycler) == 0);
    }

    @Test
    public void homeMapTapGivesCardThenNearbyCategorySearch() throws Exception {
        start(30.25, 120.16);
        // The tapped point lies near the centre set by start; the lookup runs in the background,
        // so settle waits for the card.
        tap(new LatLng(30.2551, 120.1432));
        settle(() -> activity.findViewById(R.id.feature_layout).getVisibility() == View.VISIBLE);
        assertEquals("楼外楼", ((TextView) activity.findViewById(R.id.feature_name)).getText().toString());
        activity.findViewById(R.id.nearby).performClick();
        assertTrue(screen() instanceof SearchFragment);
        assertEquals("在\"楼外楼\"附近搜索", ((EditText) activity.findViewById(R.id.search_edit)).getHint().toString());
        clickRow(R.id.tdt_recycler, 2);   // 酒店
        FeatureListViewModel model = model(screen(), FeatureListViewModel.class);
        settle(() -> model.getFeatureListLiveData().getValue() != null);
        // Searching from the card's nearby button must mark the search as nearby.
        assertTrue(model.getMapSearch().searchNearby);
        assertEquals("杭州香格里拉饭店", model.getFeatureListLiveData().getValue().get(0).getName());   // nearest first
    }

    @Test
    public void resultsOnMapSwitchByMarkerWithGeometrySheetAndFavourite() throws Exception {
        start(30.25, 120.16);
        openSearch();
        ((EditText) activity.findViewById(R.id.search_edit)).setText("湖");
        activity.findViewById(R.id.search_go).performClick();
        settle(() -> rows(R.id.feature_recycler) == 9);   // eight results and the footer
        FeatureListViewModel list = model(screen(), FeatureListViewModel.class);
        // The road is located by name, not by a fixed position in the list.
        int road = 0;
        while (!list.getFeatureListLiveData().getValue().get(road).getName().equals("湖滨路")) road++;
        clickRow(R.id.feature_recycler, road);
        MapFeatureFragment map = (MapFeatureFragment) screen();
        // Every result gets a marker, eight in all, while only the picked road gets a line.
        assertEquals(8, activity.getSymbolManager().getAnnotations().size());
        settle(() -> activity.getLineManager().getAnnotations().size() == 1);   // the road's line
        cn.rensaza.map.ui.viewmodel.MapFeatureViewModel feature = model(map, cn.rensaza.map.ui.viewmodel.MapFeatureViewModel.class);
        settle(() -> feature.getFavoriteLiveData().getValue() != null);
        Symbol lake = null;
        // The lake's marker is the one whose longitude lies within 1e-6 of 120.151, checked over
        // the eight annotations counted above.
        for (int i = 0; i < 8; i++) {
            Symbol s = activity.getSymbolManager().getAnnotations().valueAt(i);
            if (Math.abs(s.getLatLng().getLongitude() - 120.151) < 1e-6) lake = s;
        }
        // The camera is centred on the marker so its projected tap point lands on screen.
        activity.getMapboxMap().moveCamera(CameraUpdateFactory.newLatLngZoom(lake.getLatLng(), 16));
        tap(lake.getLatLng());
        assertEquals("西湖", text(R.id.feature_name));
        assertEquals("其他X", lake.getIconImage());
        assertEquals(1, activity.getFillManager().getAnnotations().size());   // the lake's area
        activity.findViewById(R.id.favorite).performClick();
        settle(() -> Boolean.TRUE.equals(feature.getFavoriteLiveData().getValue()));
        // After the star turns true, a further 300 ms plus an idle give late results time to
        // arrive before the star is checked again.
        Thread.sleep(300);
        idle();
        assertTrue(feature.getFavoriteLiveData().getValue());   // no older name's query turns it back
        activity.findViewById(R.id.favorite).performClick();
        settle(() -> Boolean.FALSE.equals(feature.getFavoriteLiveData().getValue()));
        // At half expanded the sheet must show the second exit button.
        BottomSheetBehaviorGoogleMapsLike.from(map.getView().findViewById(R.id.bottom_sheet)).setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        idle();
        assertEquals(View.VISIBLE, map.getView().findViewById(R.id.exit_2).getVisibility());
    }

    /** Stands where the route screen would: receives the picked place. */
    public static class Target extends Fragment {
        /**
         * Null until SearchFragment hands back a picked place.
         */
        android.content.Intent result;

        @Override
        public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
            // Keeps only the intent; the request and result codes are ignored.
            result = data;
        }
    }

    @Test
    public void mapPickNamesThePlaceAtTheCentreOrItsCoordinates() throws Exception {
        start(30.2312, 120.1489);   // 雷峰塔
        Target target = new Target();
        // Target is pushed under the search screen with tag way, and SearchFragment.newInstance
        // receives it with request code 1002, so the picked place is delivered to Target.
        cn.rensaza.map.util.ActivityUtils.addFragmentToActivityStack(activity.getSupportFragmentManager(), target, R.id.fragment_body, "way");
        cn.rensaza.map.util.ActivityUtils.addFragmentToActivityStack(activity.getSupportFragmentManager(), SearchFragment.newInstance(target, 1002), R.id.fragment_body, "search");
        idle();
        // way_poi opens PoiFragment, which names the place at the map centre once select_poi is
        // enabled.
        activity.findViewById(R.id.way_poi).performClick();
        assertTrue(screen() instanceof cn.rensaza.map.ui.fragment.PoiFragment);
        settle(() -> activity.findViewById(R.id.select_poi).isEnabled());
        assertEquals("雷峰塔", ((TextView) activity.findViewById(R.id.select_poi_name)).getText().toString());
        // No place is found at this point, so the name falls back to longitude then latitude with
        // four decimals in the default locale; 121.9 and 30.5 become 121.9000, 30.5000 in an
        // English locale.
        activity.getMapboxMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(30.5, 121.9)));   // open sea
        idle();
        // The wait lets the lookup for the new centre finish before the pick is made.
        settle(() -> activity.findViewById(R.id.select_poi).isEnabled());
        activity.findViewById(R.id.select_poi).performClick();
        assertEquals(String.format(java.util.Locale.getDefault(), "%.4f, %.4f", 121.9, 30.5), target.result.getStringExtra("PoiName"));
        // Picking pops the search screens, so Target is current again.
        assertEquals(target, screen());
    }
}
