/*
 * Drives MainActivity under Robolectric through its map style and layers, the map mode panel,
 * locating, the version check and apk download, back handling and keyboard dismissal. Every test
 * goes through start, which runs StandIn.host(), grants location permissions and sets the package
 * versionName before the activity is built, because the version check compares against that name.
 * Background results are awaited with settle or idleFor on the main looper before assertions read
 * views, layers, toasts or dialogs.
 */
package cn.rensaza.map.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.rensaza.map.R;
import cn.rensaza.map.mapbox.MapScaleView;
import cn.rensaza.map.mapbox.OrientationCompassEngine;
import cn.rensaza.map.ui.fragment.HomeFragment;
import cn.rensaza.map.util.Utils;

import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.Style;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The version name has to be set before buildActivity so the check started during setup sees
     * it; 2.4.0 equals the version the check reports and leads to the up-to-date toast, while
     * 2.3.0 is older and leads to the update dialog.
     */
    private MainActivity start(String appVersion) throws Exception {
        StandIn.host();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = appVersion;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling after setup runs work the activity posted while it was created, so tests can read
        // the map state straight away.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads the layer's visibility property as its string value, which the tests compare with
     * "visible" and "none".
     */
    private static String visibility(Style style, String layer) {
        return style.getLayer(layer).getVisibility().getValue();
    }

    /** Runs the main looper until background work has posted its result. */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Stops after 200 rounds of 25 ms, about five seconds, without failing, so a timeout shows
        // up as the caller's next assertion failing.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mapScreenShowsStyleToolsLocationAndHome() throws Exception {
        MainActivity activity = start("2.4.0");
        Style style = activity.getMapboxMap().getStyle();
        // The default base map uses the style whose uri ends in streets_zw.json, with tdt_vec
        // shown and the traffic layer hidden.
        assertTrue(style.getUri().endsWith("streets_zw.json"));
        assertEquals("visible", visibility(style, "tdt_vec"));
        assertEquals("none", visibility(style, "traffic"));
        assertEquals(View.VISIBLE, activity.getMapToolsLayout().getVisibility());
        // The scale view must already have worked out a label from the camera by the time start
        // returns.
        MapScaleView scale = activity.findViewById(R.id.map_scale_view);
        assertFalse(scale.getScaleText().isEmpty());
        assertTrue(activity.getLocationComponent().isLocationComponentEnabled());
        assertEquals(RenderMode.COMPASS, activity.getLocationComponent().getRenderMode());
        // Location is drawn in compass mode, with the bearing supplied by
        // OrientationCompassEngine.
        assertTrue(activity.getLocationComponent().getCompassEngine() instanceof OrientationCompassEngine);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_body) instanceof HomeFragment);
        // The ids of the other home layout must not be inflated at all, so findViewById returns
        // null for each of them.
        for (int programB : new int[]{R.id.search_bar, R.id.map_change_btn, R.id.measure_distance_btn}) { // B's home views
            assertNull(activity.findViewById(programB));
        }
    }

    @Test
    public void mapModePanelSwitchesBaseMapAndTraffic() throws Exception {
        MainActivity activity = start("2.4.0");
        // Choosing satellite swaps the whole style, so the looper is idled before the new style is
        // read; the traffic clicks below change a layer of that same style object without fetching
        // it again.
        activity.findViewById(R.id.map_mode).performClick();
        activity.findViewById(R.id.satellite_map).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Style style = activity.getMapboxMap().getStyle();
        assertTrue(style.getUri().endsWith("img.json"));
        assertEquals("visible", visibility(style, "tdt_img"));
        activity.findViewById(R.id.traffice_map).performClick();
        assertEquals("visible", visibility(style, "traffic"));
        // traffic_text switches the same layer back off, so traffic is visible only between the
        // two clicks.
        activity.findViewById(R.id.traffic_text).performClick();
        assertEquals("none", visibility(style, "traffic"));
        // Going back to the zw base map loads a new style again, which is why the looper is idled
        // before the uri is checked.
        activity.findViewById(R.id.zw_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getMapboxMap().getStyle().getUri().endsWith("streets_zw.json"));
    }

    @Test
    public void locateButtonToastsWithoutFixAndCentresOnFix() throws Exception {
        MainActivity activity = start("2.4.0");
        // With no location known yet, pressing locate only shows the locating toast.
        activity.getLocateView().performClick();
        assertEquals(activity.getString(R.string.toast_locating), ShadowToast.getTextOfLatestToast());

        // The simulated GPS location carries time, elapsed realtime and accuracy, and its
        // coordinates are the target the camera must reach.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.17);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Two seconds of looper time let the simulated location reach the location component.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Moving the camera away first means the checks below pass only if locate recentres it;
        // starting at zoom 8 also shows that locate applies its own zoom of 11.
        activity.getMapboxMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(29.0, 121.0), 8));
        activity.getLocateView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.getLocateView().isSelected());
        assertEquals(30.25, activity.getMapboxMap().getCameraPosition().target.getLatitude(), 1e-4);
        assertEquals(120.17, activity.getMapboxMap().getCameraPosition().target.getLongitude(), 1e-4);
        assertEquals(11.0, activity.getMapboxMap().getCameraPosition().zoom, 1e-6);
    }

    @Test
    public void versionCheckShowsChangeLogAndOkDownloads() throws Exception {
        // 2.3.0 is older than the 2.4.0 the check reports, so an update dialog is expected instead
        // of a toast.
        MainActivity activity = start("2.3.0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView changeLog = dialog.findViewById(R.id.change_log);
        assertEquals("V2.4.0版本更新", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertTrue(changeLog.getText().toString().startsWith("1. 新增政务服务地图分类搜索"));
        // Any leftover latest.apk is deleted so that the length compared below can only come from
        // this download.
        File apk = new File(Utils.getCacheDirectory(activity), "latest.apk");
        apk.delete();
        // OK closes the dialog at once; the download continues in the background and ends by
        // starting an install activity, which settle waits for.
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        // The expected size is the length of the apk under the test's working directory, so the
        // downloaded copy must match it byte for byte.
        long served = new File("stubs/stubserver/data/files/tdmap-android-2.4.0.apk").length();
        settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(served, apk.length());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The install intent carries the Android package archive MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void versionCheckToastsWhenUpToDate() throws Exception {
        start("2.4.0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您的软件已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesPanelThenNeedsTwoPressesToExit() throws Exception {
        MainActivity activity = start("2.4.0");
        // Back first closes the open map mode panel, then asks for a second press, and only the
        // third press finishes the activity.
        View container = activity.findViewById(R.id.map_mode_container);
        activity.findViewById(R.id.map_mode).performClick();
        // While the map mode panel is open, back closes it and does not count toward exiting; the
        // idle lets the posted hiding work run before visibility is read.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, container.getVisibility());
        assertFalse(activity.isFinishing());
        // This press only shows the exit toast; the next one, with no looper time passing in
        // between, must finish the activity.
        activity.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void touchOutsideTextFieldHidesKeyboard() throws Exception {
        MainActivity activity = start("2.4.0");
        EditText edit = new EditText(activity);
        ((ViewGroup) activity.findViewById(R.id.fragment_body)).addView(edit, 200, 60);
        shadowOf(Looper.getMainLooper()).idle();
        edit.requestFocus();
        // The activity's current focus is also set through its shadow, so code that reads
        // getCurrentFocus sees the field.
        shadowOf(activity).setCurrentFocus(edit);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // A down event away from the field must make dispatchTouchEvent hide the soft keyboard.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
