/*
 * Each test launches the app in @Before and tears it down in @After. It drives the map through
 * MapRenderer's tap and longPress at screen points projected from world coordinates, or through
 * real MotionEvents on the map view for drags. Results are read from the info panel's three text
 * views and from the map bubble. A hidden view reads as "(hidden)", so a missing panel gives a
 * readable failure. Many checks are made twice, before and after idling the main looper, because
 * the name shows at once while the address or detail arrives in a later posted message.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.MainActivity;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.LockModeManager;
import com.ellaza.android.manager.overlay.cursor.CursorOverlayManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.map.MapRenderer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Taps, long presses and drags on the browse map, and the panels they open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MapPageTest {
    /**
     * Both are set in start for each test; the renderer is fetched only after launch, once the map
     * manager has one.
     */
    private ActivityController<MainActivity> main;
    private MapRenderer renderer;

    @Before
    public void start() throws Exception {
        StartProgramC.standIn();
        main = StartProgramC.launch();
        renderer = MapManager.getInstance().getMapRenderer();
    }

    @After
    public void leave() {
        // Destroying the activity clears the shared page and map state, as LeaveAppTest checks, so
        // each test's launch starts fresh.
        main.get().finish();
        main.pause().stop().destroy();
    }

    /**
     * Projects a world point, given in the same integer units as the tests' constants, onto the
     * screen pixels of the current map view.
     */
    private PointF at(int lon, int lat) {
        return renderer.worldToScreen(new Point(lon, lat));
    }

    private void tap(int lon, int lat) {
        PointF p = at(lon, lat);
        renderer.tap(p.x, p.y);
    }

    /** Drags the map by 60 pixels to the right, through the map view's touch events. */
    private void drag() {
        View map = MapManager.getInstance().getMapView();
        long t = SystemClock.uptimeMillis();
        // The drag starts at the view's centre and moves 12 pixels every 20 ms over five moves, so
        // the up event at +60 px and 120 ms continues the same path; for example, move 3 is at
        // x+36 and t+60.
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + 12 * i, y, 0));
        }
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + 60, y, 0));
    }

    private String text(int id) {
        View v = main.get().findViewById(id);
        // isShown also checks every ancestor, so a text view inside a hidden panel reads as
        // "(hidden)" even when its own visibility is VISIBLE.
        return v.isShown() ? ((TextView) v).getText().toString() : "(hidden)";
    }

    private String panel() {
        // Joins name, address and distance with " / ". An empty address therefore leaves two
        // spaces between the slashes, which the first pattern below expects.
        return text(R.id.fdnavi_info_name) + " / " + text(R.id.fdnavi_info_address) + " / " + text(R.id.fdnavi_info_distance);
    }

    @Test
    public void poiLabelTapShowsNameAndDistanceThenTheDetail() {
        tap(12016600, 3027700);
        // Before the looper runs, the address is still empty and the distance is a number of
        // metres followed by one more word.
        assertTrue(panel(), panel().matches("武林广场 /  / \\d+m \\S+"));
        assertTrue(text(R.id.fdnavi_map_bubble), text(R.id.fdnavi_map_bubble).startsWith("武林广场\n"));
        // Running the posted messages delivers the detail and fills in the address.
        ShadowLooper.idleMainLooper();
        assertTrue(panel(), panel().matches("武林广场 / 杭州市下城区延安路 / \\d+m \\S+"));
    }

    @Test
    public void longPressPicksThePointThenItsAddress() {
        PointF p = at(12016550, 3026600);
        // The call with false only picks the point under a placeholder name. The call with true,
        // followed by a looper run, resolves it to the road's name and an address ending in that
        // name.
        renderer.longPress(p.x, p.y, false);
        assertEquals("地图选点", text(R.id.fdnavi_info_name));
        renderer.longPress(p.x, p.y, true);
        ShadowLooper.idleMainLooper();
        assertTrue(panel(), panel().matches("延安路 / \\S*延安路 / \\d+m \\S+"));
    }

    @Test
    public void cursorDragPicksTheMapCentre() {
        // With the cursor shown, a drag picks the point at the map centre instead of only panning;
        // the cursor is hidden again at the end.
        CursorOverlayManager.getInstance().setVisible(true);
        drag();
        assertEquals("地图选点", text(R.id.fdnavi_info_name));
        ShadowLooper.idleMainLooper();
        // The resolved name must differ from the placeholder, which shows that the lookup replaced
        // it.
        assertTrue(panel(), panel().matches("\\S+ / \\S+ / \\d+m \\S+") && !panel().startsWith("地图选点"));
        CursorOverlayManager.getInstance().setVisible(false);
    }

    @Test
    public void carTapRelocksThenShowsMyLocation() {
        // The drag unlocks the map from the car. The first tap on the car locks it again, and the
        // second tap, after a looper run, shows the location bubble with its accuracy.
        drag();
        assertEquals(LockMapMode.UNLOCK, LockModeManager.getInstance().getLockMapMode());
        tap(StartProgramC.FIX_LON, StartProgramC.FIX_LAT);
        assertEquals(LockMapMode.LOCK, LockModeManager.getInstance().getLockMapMode());
        ShadowLooper.idleMainLooper();
        tap(StartProgramC.FIX_LON, StartProgramC.FIX_LAT);
        ShadowLooper.idleMainLooper();
        assertEquals("我的位置\n精度12米", text(R.id.fdnavi_map_bubble));
    }

    @Test
    public void singleTapHidesThePanels() {
        tap(12016600, 3027700);
        ShadowLooper.idleMainLooper();
        // A tap on an empty spot west of the label closes both the panel and the bubble.
        tap(12015900, 3027700);
        assertEquals("(hidden)", text(R.id.fdnavi_info_name));
        assertEquals("(hidden)", text(R.id.fdnavi_map_bubble));
    }

    @Test
    public void restrictedAreaTapShowsTheRestriction() {
        tap(12017100, 3028700);
        // The looper is advanced by one second, not just idled, before the panel is read. The
        // distance pattern accepts both metres and kilometres with a decimal.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(panel(), panel().matches("限行区域 / \\S* ?货车禁行：7:00-22:00 禁止货车通行 / [\\d.]+k?m"));
    }

    @Test
    public void specificPoiTapGoesThroughTheEngine() {
        tap(12014700, 3027900);
        ShadowLooper.idleMainLooper();
        assertTrue(panel(), panel().matches("货车服务站 / 杭州市西湖区凤起路 / [\\d.]+k?m \\S+"));
        assertTrue(text(R.id.fdnavi_map_bubble), text(R.id.fdnavi_map_bubble).matches("货车服务站\n[\\d.]+k?m"));
        // The map centres on the place's entry; the next label tap centres it on that label.
        assertEquals(new Point(12014700, 3028190), renderer.getWorldCenter());
        tap(12016600, 3027700);
        ShadowLooper.idleMainLooper();
        assertEquals(new Point(12016600, 3027700), renderer.getWorldCenter());
    }
}
