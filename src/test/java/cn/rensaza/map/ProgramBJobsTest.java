package cn.rensaza.map;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import cn.rensaza.CityUtil;
import cn.rensaza.Latlon;
import cn.rensaza.TKMapView;
import cn.rensaza.XYFloat;
import cn.rensaza.map.data.DataQuery;
import cn.rensaza.map.data.TDTWord;
import cn.rensaza.map.fragment.InputSearchFragment;
import cn.rensaza.map.fragment.MeasureFragment;
import cn.rensaza.map.fragment.PoiResultFragment;
import cn.rensaza.map.presenter.SearchResultPresenter;
import cn.rensaza.map.util.ActivityUtils;

/** Program B's jobs, each from its launcher (SplashActivity) through MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProgramBJobsTest {

    /**
     * Runs once per class, so every test shares the same server and host settings.
     */
    @BeforeClass
    public static void server() throws Exception {
        StartProgramB.standIn();
    }

    /**
     * Returns the fragment that is showing in the body container; tests tell pages apart by its
     * class.
     */
    private static Fragment body(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_body);
    }

    /**
     * Each round sleeps 50 ms, which gives background threads real time to run. It then runs
     * main-thread work due within 50 ms. After 100 rounds (about 5 s) the final assert fails the
     * test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startCentresOnTheCityDoubleTapZoomsOnThePointAndCompassFollowsRotation() {
        MainActivity main = StartProgramB.launch();
        TKMapView map = main.findViewById(R.id.map_view);
        assertEquals("杭州", CityUtil.getCityNameByLatlon(map.getCenterPosition()));
        // Views that belong only to program A's home screen must not be present in B's layout.
        for (int programA : new int[]{R.id.assist, R.id.marquee_txt, R.id.map_mode}) { // A's home views
            assertNull(main.findViewById(programA));
        }
        float zoom = map.getZoomLevel();
        // The point under pixel (200, 300) is read before the taps, so it can be compared with the
        // centre after zooming.
        Latlon tapped = map.screenXYToLatlon(new XYFloat(200, 300));
        long t = SystemClock.uptimeMillis();
        // The loop runs twice, at t and at t+100. Each pass sends a down and then an up 50 ms
        // later at the same pixel, which makes a double tap.
        for (long down = t; down <= t + 100; down += 100) { // a double tap
            StartProgramB.engine(map).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 300, 0));
            StartProgramB.engine(map).dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 200, 300, 0));
        }
        // The expected level is the rounded level plus one, so a starting zoom of 11.4 gives 11 +
        // 1 = 12.
        assertEquals(Math.round(zoom) + 1, map.getZoomLevel(), 0.01);
        assertEquals(tapped.lat, map.getCenterPosition().lat, 1e-6);
        assertEquals(tapped.lon, map.getCenterPosition().lon, 1e-6);
        View compass = main.findViewById(R.id.compass_imv);
        // Rotating the map shows the compass. Clicking it turns the map back to 0 degrees and
        // hides it again.
        map.rotateZToDegree(30);
        assertEquals(View.VISIBLE, compass.getVisibility());
        compass.performClick();
        assertEquals(0, map.getZRotation(), 0.01);
        assertEquals(View.GONE, compass.getVisibility());
    }

    @Test
    public void zoomButtonsShowPlusAndMinusZoomAndDimAtTheBound() {
        MainActivity main = StartProgramB.launch();
        TKMapView map = main.findViewById(R.id.map_view);
        ViewGroup buttons = StartProgramB.engine(map).getZoomControls();
        // Child 0 of the zoom controls is the zoom-in button and child 1 is zoom-out.
        ImageButton in = (ImageButton) buttons.getChildAt(0), out = (ImageButton) buttons.getChildAt(1);
        assertEquals(R.drawable.ic_zoom_out, Shadows.shadowOf(out.getDrawable()).getCreatedFromResId());
        float zoom = map.getZoomLevel();
        in.performClick();
        assertEquals(Math.round(zoom) + 1, map.getZoomLevel(), 0.01);
        // 99 is past the map's top level, so the zoom-in button is disabled and shows its dimmed
        // icon.
        map.setZoomLevel(99);
        assertFalse(in.isEnabled());
        assertEquals(R.drawable.ic_zoom_in_disabled, Shadows.shadowOf(in.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void keywordSearchListsResultsAndKeepsTheWord() throws Exception {
        final MainActivity main = StartProgramB.launch();
        main.findViewById(R.id.search_bar).performClick();
        // Runs the fragment transaction that the search bar click posted.
        ShadowLooper.idleMainLooper();
        assertTrue(body(main) instanceof InputSearchFragment);
        ((EditText) main.findViewById(R.id.input_edt)).setText("餐");
        main.findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> body(main) instanceof PoiResultFragment);
        final RecyclerView list = main.findViewById(R.id.poi_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The search page is closed and opened again, so its history list should now hold the word
        // just searched.
        main.findViewById(R.id.close_btn).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.search_bar).performClick();
        ShadowLooper.idleMainLooper();
        final android.widget.ListView history = main.findViewById(R.id.history_word_lsv);
        // The adapter can still be null while the history is loading.
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0);
        main.findViewById(R.id.clear_history).performClick();
        waitFor(() -> history.getAdapter().getCount() == 0);
        // The keyboard's search key starts the same search.
        ((EditText) main.findViewById(R.id.input_edt)).setText("餐");
        ((EditText) main.findViewById(R.id.input_edt)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> body(main) instanceof PoiResultFragment);
    }

    @Test
    public void panningASinglePoiResultDoesNotRequery() {
        MainActivity main = StartProgramB.launch();
        TKMapView map = main.findViewById(R.id.map_view);
        PoiResultFragment result = new PoiResultFragment();
        DataQuery query = new DataQuery();
        query.words = "楼外楼";
        query.bbox = "120.0,30.1,120.3,30.4";
        result.setData(query, new TDTWord("楼外楼", new Latlon(30.2551, 120.1432), "孤山路30号", 1));
        // The presenter is built on the repository and scheduler for this fragment; the test keeps
        // no reference to it.
        new SearchResultPresenter(Injection.provideRepository(main), result, Injection.provideSchedulerProvider());
        ActivityUtils.addFragmentToActivityStack(main.getSupportFragmentManager(), result, R.id.fragment_body, "search_result");
        ShadowLooper.idleMainLooper();
        // Two pans, each followed by a MOVE_END event. The test then checks that the same fragment
        // instance is still showing, so no new query replaced the page.
        for (int i = 0; i < 2; i++) {
            map.moveView(300, 300);
            StartProgramB.engine(map).fire(MapOverlayManager.EventType.MOVE_END, map.getCenterPosition());
        }
        ShadowLooper.idleMainLooper();
        assertSame(result, body(main));
    }

    @Test
    public void measureAddsPointsWithTheRunningDistance() {
        MainActivity main = StartProgramB.launch();
        TKMapView map = main.findViewById(R.id.map_view);
        main.findViewById(R.id.measure_distance_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(body(main) instanceof MeasureFragment);
        // The two points share latitude 30.25 and are 0.02 degrees apart in longitude. That is
        // about 0.02 × 111.32 km × cos 30.25° ≈ 1.92 km, which is why the text starts with "1.9".
        StartProgramB.engine(map).fire(MapOverlayManager.EventType.TOUCH_DOWN, new Latlon(30.25, 120.15));
        StartProgramB.engine(map).fire(MapOverlayManager.EventType.TOUCH_DOWN, new Latlon(30.25, 120.17));
        assertNotNull(map.getShapeByName("measure_distance"));
        TextView info = map.findViewById(R.id.name_txv);
        assertTrue(info.getText().toString(), info.getText().toString().startsWith("1.9"));
        // Clearing removes the measured line shape.
        main.findViewById(R.id.clear_btn).performClick();
        assertNull(map.getShapeByName("measure_distance"));
        // A point tapped twice adds nothing to the distance.
        StartProgramB.engine(map).fire(MapOverlayManager.EventType.TOUCH_DOWN, new Latlon(30.75, 120.15));
        StartProgramB.engine(map).fire(MapOverlayManager.EventType.TOUCH_DOWN, new Latlon(30.75, 120.15));
        // At latitude 30.75 the same 0.02 degrees is about 0.02 × 111.32 × 0.859 ≈ 1.91 km, so the
        // text again starts with "1.9" only if the repeated point added nothing.
        StartProgramB.engine(map).fire(MapOverlayManager.EventType.TOUCH_DOWN, new Latlon(30.75, 120.17));
        assertTrue(info.getText().toString(), info.getText().toString().startsWith("1.9"));
    }

    @Test
    public void aboutFromSettingsShowsVersionAndReleaseDate() {
        MainActivity main = StartProgramB.launch();
        // Settings opens first, then About from it. Each click's page change is run by idling the
        // looper.
        main.findViewById(R.id.setting).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.about).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) main.findViewById(R.id.curr_version)).getText().toString().contains("2.3.0"));
        assertTrue(((TextView) main.findViewById(R.id.upgrade_date)).getText().toString().contains("2020-06-30"));
    }

    @Test
    public void webPageOpensTheUrlGiven() {
        Intent intent = new Intent().putExtra(WebActivity.WEB_URL, "http://poi-detail.example/info_html/1/art_info_1_2.html");
        // The URL is passed in the WEB_URL extra, and the WebView shadow reports the last URL that
        // was loaded.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        assertEquals("http://poi-detail.example/info_html/1/art_info_1_2.html", Shadows.shadowOf(view).getLastLoadedUrl());
    }
}
