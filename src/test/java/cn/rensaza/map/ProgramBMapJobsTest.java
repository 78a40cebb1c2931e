package cn.rensaza.map;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import cn.rensaza.ItemizedOverlayHelper;
import cn.rensaza.Latlon;
import cn.rensaza.TKMapView;
import cn.rensaza.map.data.POI;
import cn.rensaza.map.widget.BottomView;

/** Program B's map jobs from its launcher: my location, collect, nearby and category search, results, layers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProgramBMapJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StartProgramB.standIn();
    }

    /**
     * Polls up to 100 times, sleeping 50 ms and then running 50 ms of main-looper work each time,
     * and fails if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The tolerance is 2e-4 degrees, about 2e-4 × 111.32 km ≈ 22 m in latitude.
     */
    private static void near(Latlon expected, Latlon actual) {
        assertEquals(expected.lat, actual.lat, 2e-4);
        assertEquals(expected.lon, actual.lon, 2e-4);
    }

    /**
     * Sends a down and an up at the same point 50 ms apart, straight to the view, so it acts as a
     * tap rather than a press or drag.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Types a word in the open search page and confirms; returns the result list once it has rows. */
    private static RecyclerView search(MainActivity main, String word) throws InterruptedException {
        ((EditText) main.findViewById(R.id.input_edt)).setText(word);
        main.findViewById(R.id.confirm_btn).performClick();
        // The result list view exists only after the result fragment is added. The helper waits
        // for the view first, then for its rows.
        waitFor(() -> main.findViewById(R.id.poi_list) != null);
        RecyclerView list = main.findViewById(R.id.poi_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static String row(RecyclerView list, int i) {
        // findViewByPosition returns null for a row that is not laid out, so callers only read
        // rows that are on screen.
        return ((TextView) list.getLayoutManager().findViewByPosition(i).findViewById(R.id.poi_name)).getText().toString();
    }

    @Test
    public void myLocationDrawsMarkerAndCircleAndTheButtonFollowsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted and a fix is simulated before launch, so MainActivity finds a
        // location as soon as it starts.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2600);
        fix.setLongitude(120.1600);
        // Accuracy 25 is checked later in the my-location text.
        fix.setAccuracy(25);
        fix.setTime(System.currentTimeMillis());
        ShadowLocationManager gps = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.simulateLocation(fix);
        MainActivity main = StartProgramB.launch();
        TKMapView map = main.findViewById(R.id.map_view);
        Latlon me = main.getMyLocation();
        near(new Latlon(30.2600, 120.1600), me);
        near(me, map.getCenterPosition());
        assertNotNull(map.getShapeByName(Names.SHAPE_MY_LOCATION));
        assertEquals(1, ItemizedOverlayHelper.countBubbles(map, Names.OVERLAY_MY_LOCATION));
        // The map is panned away first, so the location button's recentring can be seen.
        map.moveView(300, 300);
        main.findViewById(R.id.location_container).performClick();
        near(me, map.getCenterPosition());
        BottomView bottom = main.findViewById(R.id.bottom_view);
        assertEquals(BottomView.TYPE_MY_LOCATION, bottom.getType());
        assertTrue(((TextView) main.findViewById(R.id.my_location)).getText().toString().contains("25"));
        // The fix moves 0.01 degrees north one second later. After the looper runs, the map centre
        // follows it to 30.27.
        fix.setLatitude(30.2700);
        fix.setTime(fix.getTime() + 1000);
        gps.simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        near(main.getMyLocation(), map.getCenterPosition());
        assertEquals(30.2700, map.getCenterPosition().lat, 2e-4);
        // A second click on the same button leaves my-location mode and the panel returns to
        // normal.
        main.findViewById(R.id.location_container).performClick();
        assertEquals(BottomView.TYPE_NORMAL, bottom.getType());
    }

    @Test
    public void collectALongPressedPointFromTheBottomPanel() throws Exception {
        MainActivity main = StartProgramB.launch();
        TKMapView map = main.findViewById(R.id.map_view);
        // A long press selects the point and opens the select-point panel.
        StartProgramB.engine(map).fire(MapOverlayManager.EventType.LONG_CLICK, new Latlon(30.2551, 120.1432));
        ShadowLooper.idleMainLooper();
        assertEquals(BottomView.TYPE_SELECT_POINT, ((BottomView) main.findViewById(R.id.bottom_view)).getType());
        main.findViewById(R.id.select_point_collect).performClick();
        cn.rensaza.map.data.source.Repository repo = Injection.provideRepository(main);
        // The save finishes off the main thread, so the test polls the repository's current list
        // until it has the one entry.
        waitFor(() -> repo.loadCollections().toBlocking().first().size() == 1);
        assertEquals(30.2551, repo.loadCollections().toBlocking().first().get(0).lat, 1e-6);
        assertEquals("杭州附近", repo.loadCollections().toBlocking().first().get(0).word);
        ShadowLooper.idleMainLooper();
        // Clicking the same collect button again removes the entry, leaving the list empty.
        main.findViewById(R.id.select_point_collect).performClick();
        waitFor(() -> repo.loadCollections().toBlocking().first().isEmpty());
    }

    @Test
    public void nearbySearchKeepsToFiveKilometresNearestFirst() throws Exception {
        MainActivity main = StartProgramB.launch();
        TKMapView map = main.findViewById(R.id.map_view);
        // Centres the map before opening the nearby search, so the search runs around this point.
        // Two results are expected, with 山外山菜馆 first.
        map.centerOnPosition(new Latlon(30.2409, 120.1012));
        main.findViewById(R.id.poi_view).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = search(main, "餐");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("山外山菜馆", row(list, 0));
    }

    @Test
    public void categoryButtonListsThatCategoryOnScreen() throws Exception {
        MainActivity main = StartProgramB.launch();
        main.findViewById(R.id.search_bar).performClick();
        ShadowLooper.idleMainLooper();
        // The category button searches without typing; the 5 results and the 住宿 word in the search
        // bar come from that category.
        main.findViewById(R.id.hot_7_btn).performClick();
        waitFor(() -> main.findViewById(R.id.poi_list) != null);
        RecyclerView list = main.findViewById(R.id.poi_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("住宿", ((TextView) main.findViewById(R.id.search_word_1)).getText().toString());
    }

    @Test
    public void resultListPagesOnScrollRequeriesOnPanAndARowTapFocusesItsBubble() throws Exception {
        MainActivity main = StartProgramB.launch();
        TKMapView map = main.findViewById(R.id.map_view);
        main.findViewById(R.id.search_bar).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = search(main, "餐");
        // The first page fills 10 rows, and each row also has a bubble on the "poi_result"
        // overlay.
        assertEquals(10, list.getAdapter().getItemCount());
        ShadowLooper.idleMainLooper();
        assertEquals(10, ItemizedOverlayHelper.countBubbles(map, "poi_result"));
        // Scrolling far past the end asks for the next page. Its single row arrives on the
        // separate "poi_result_other" overlay, which brings the list to 11 rows.
        list.scrollBy(0, 10000);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(1, ItemizedOverlayHelper.countBubbles(map, "poi_result_other"));
        for (int i = 0; i < 2; i++) { // the first move end after drawing is skipped (cancelMove starts true)
            map.moveView(300, 0);
            StartProgramB.engine(map).fire(MapOverlayManager.EventType.MOVE_END, map.getCenterPosition());
        }
        // page 1 of the panned box (only 山外山菜馆) follows the first results, in place of page 2 (味庄)
        waitFor(() -> "山外山菜馆".equals(((POI) ItemizedOverlayHelper.getItemByPosition(map, "poi_result_other", 0).associatedObject).name));
        // The panned query replaces the other overlay's row rather than appending, so the count
        // stays at 11.
        assertEquals(11, list.getAdapter().getItemCount());
        // Scrolls back to the top so that row 1 is laid out, then taps 10 pixels inside its
        // top-left corner.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        String name = row(list, 1);
        View second = list.getLayoutManager().findViewByPosition(1);
        tap(list, second.getLeft() + 10, second.getTop() + 10);
        ShadowLooper.idleMainLooper();
        // After a row tap the list hides, the panel shows that row's name, and the map centres on
        // the focused bubble.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(name, ((TextView) main.findViewById(R.id.result_point_name)).getText().toString());
        near(ItemizedOverlayHelper.getFocusedItem(map, "poi_result").getLatlon(), map.getCenterPosition());
    }

    @Test
    public void satelliteAndTrafficLayersTurnOnWithTilesFromTheTileServer() {
        MainActivity main = StartProgramB.launch();
        TKMapView map = main.findViewById(R.id.map_view);
        // The layer switcher opens first; the satellite switch then adds the layers checked by
        // index below.
        main.findViewById(R.id.map_change_btn).performClick();
        main.findViewById(R.id.switch_satellite_view).performClick();
        List<MapLayer> layers = map.getMapLayers();
        assertEquals("satellite", ((TKMapLayer) layers.get(1)).getViewName());
        RasterMapLayer satellite = (RasterMapLayer) layers.get(0);
        assertTrue(satellite.visible);
        Bitmap tile = satellite.getITileProvider().getTileImage(1367, 361, 12);
        assertNotEquals(0, tile.getPixel(128, 128) & 0xffffff);
        main.findViewById(R.id.map_change_traffic).performClick();
        RasterMapLayer traffic = (RasterMapLayer) map.getMapLayers().get(2);
        assertTrue(traffic.visible);
        assertTrue(main.findViewById(R.id.map_change_traffic).isSelected());
        // Traffic tiles are overlays, so the check is that the centre pixel is not fully
        // transparent.
        assertNotEquals(0, Color.alpha(traffic.getITileProvider().getTileImage(1367, 361, 12).getPixel(128, 128)));
        main.findViewById(R.id.theme_layer).performClick();
        ListView themes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the first theme in the dialog, which adds a visible theme layer at index 3 with
        // mid 1.
        themes.performItemClick(themes.getAdapter().getView(0, null, themes), 0, 0);
        TKMapLayer theme = (TKMapLayer) map.getMapLayers().get(3);
        assertEquals(1, theme.getMid());
        assertTrue(theme.visible);
    }
}
