/*
 * Drives MainActivity through system hooks under Robolectric: a missing permission routes to
 * PermissionActivity, a time tick pushes the stored vehicle to the engine, activity and permission
 * results reach the current page's viewer, and connectivity changes fetch the account and report
 * registration and install once. Each test launches through StartProgramC after standIn has run,
 * and leave tears the activity down. tickAtMinute and network fake the clock and the active
 * network, then idle the main looper so the receivers have run before the assertions.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.TextView;

import com.ellaza.android.MainActivity;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.libsdk.Engine;
import com.ellaza.navi.VehicleInfo;
import com.fenmerex.navi.utils.AppRegistration;
import com.fenmerex.navi.utils.NaviAccount;
import com.fenmerex.navi.viewer.base.NaviBaseViewer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.NaviUserApi;

/**
 * The permission screen, the time tick, activity and permission results, network changes. The
 * program keeps the application of the class's first test (one process); its own files and prefs are read through it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class AppHooksTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by each test's launch and torn down in leave, so one test's activity does not outlive
     * it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void standIn() throws Exception {
        StartProgramC.standIn();
    }

    @After
    public void leave() {
        // Finished first, then walked through pause, stop and destroy so no MainActivity from this
        // test stays resumed.
        main.get().finish();
        main.pause().stop().destroy();
    }

    @Test
    public void missingPermissionOpensThePermissionScreen() {
        // READ_PHONE_STATE is left ungranted, so the next started activity must be
        // PermissionActivity.
        main = StartProgramC.launch(Manifest.permission.READ_PHONE_STATE);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<PermissionActivity> screen = Robolectric.buildActivity(PermissionActivity.class, next).setup();
        // A short idle lets the screen issue its permission request, which the shadow records.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        String[] asked = shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions;
        assertEquals(Collections.singletonList(Manifest.permission.READ_PHONE_STATE), Arrays.asList(asked));

        // A denial opens the failure dialog; its confirm button leads to the app's details page in
        // system settings.
        screen.get().onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.fdnavi_dialog_content);
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("获取手机状态权限失败"));
        ShadowDialog.getLatestDialog().findViewById(R.id.fdnavi_dialog_confirm).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Once the shadow grants the permission, a pause and resume makes the screen check again
        // and finish itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        screen.pause().resume();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void vehicleIsPushedOnTheTickAtMinuteOneOrThirtyOne() {
        main = StartProgramC.launch();
        VehicleInfo vehicle = new VehicleInfo();
        vehicle.plateNumber = "浙A12345";
        vehicle.purpose = 3;
        // commit writes synchronously, so the vehicle is in prefs before any tick reads it.
        GlobalUtil.getContext().getSharedPreferences("navi_settings", Context.MODE_PRIVATE).edit()
                .putString("vehicle", new Gson().toJson(vehicle)).commit();
        // tickAtMinute swaps the default zone; finally restores it so later tests see the real
        // clock.
        TimeZone zone = TimeZone.getDefault();
        try {
            // At minute 2 nothing is pushed; at minute 31 the plate lands in slot 15 of the
            // engine's vehicle array and purpose becomes carType.
            tickAtMinute(2);
            assertNull(Engine.get().vehicle);
            tickAtMinute(31);
            assertEquals("浙A12345", Engine.get().vehicle[15]);
            assertEquals(3, Engine.get().carType);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** A time tick while the local clock is at half past the given minute. */
    private void tickAtMinute(int minute) {
        // Epoch time modulo an hour is the minute and second within the hour, and the zone offset
        // shifts it, so this offset puts the local clock at minute:30. Example: now at 10:00 into
        // the hour (600000 ms) and minute 31 give 1890000 − 600000 = 1290000 ms; floorMod keeps
        // the result in [0, 3600000), which fits the int cast.
        long offset = Math.floorMod((minute * 60 + 30) * 1000L - new Date().getTime(), 3600000L);
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "tick"));
        // Idling the main looper runs the app's receivers before the test reads the engine.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
    }

    /** A page whose viewer keeps the results it is handed. */
    public static class ResultPage extends BasePage {
        @Override
        protected BaseViewer createViewer() {
            return new NaviBaseViewer() {
                @Override
                protected void setMyViewerParam() {
                    myViewerParam.value = R.layout.fdnavi_map_main;
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Kept as requestCode:resultCode:action; RESULT_OK is -1, so 7, RESULT_OK and
                    // "picked" give "7:-1:picked".
                    results.add(requestCode + ":" + resultCode + ":" + data.getAction());
                }

                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    // Only the first permission and its result are kept; PERMISSION_GRANTED is 0.
                    results.add(requestCode + ":" + permissions[0] + ":" + grantResults[0]);
                }
            };
        }

        final List<String> results = new ArrayList<>();
    }

    @Test
    public void resultsGoToTheCurrentPagesViewer() {
        main = StartProgramC.launch();
        ResultPage page = new ResultPage();
        // The page must be the target, since the activity's results are expected at the current
        // page's viewer.
        PageManager.go(page);
        assertSame(page, PageManager.getTarget());
        main.get().onActivityResult(7, Activity.RESULT_OK, new Intent("picked"));
        main.get().onRequestPermissionsResult(8, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("7:-1:picked", "8:android.permission.CAMERA:0"), page.results);
        PageManager.back();
    }

    @Test
    public void networkChangeFetchesTheAccountAndReportsOnce() throws Exception {
        main = StartProgramC.launch();
        // The Android ID is set first; the account request and the registration both carry it as
        // the device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "imei-j09");
        List<Integer> events = new ArrayList<>();
        // Collects only the codes 100330 to 100332, in the order they are fired.
        EventManager.getInstance().addListener(event -> {
            if (event >= 100330 && event <= 100332) {
                events.add(event);
            }
        });
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The account fetch, registration and install report finish off the main looper, so the
        // test polls rather than idling.
        network(connectivity, ConnectivityManager.TYPE_WIFI);
        // Polls up to 200 × 50 ms = 10 s until the account exists and both registration flags are
        // set.
        for (int i = 0; i < 200 && !(NaviAccount.getInstance().getAccount() != null && AppRegistration.isRegistered
                && AppRegistration.isInstallReported); i++) {
            Thread.sleep(50);
        }
        assertEquals(Collections.singletonList("imei-j09"), NaviUserApi.ACCOUNT_ASKS);
        assertNotNull(NaviAccount.getInstance().getAccount());
        assertEquals(1, NaviUserApi.REGISTRATIONS.size());
        assertEquals("imei-j09", NaviUserApi.REGISTRATIONS.get(0).get("imei"));
        Map<String, String> install = NaviUserApi.INSTALLS.get(0);
        assertEquals("true", install.get("newInstall"));
        assertTrue(install.get("installDate").matches("\\d{8}"));

        // A second connection, on mobile, must repeat nothing: after 300 ms each stub list still
        // has one entry and the install prefs say installed.
        network(connectivity, ConnectivityManager.TYPE_MOBILE);
        Thread.sleep(300);
        assertTrue(GlobalUtil.getContext().getSharedPreferences("install", Context.MODE_PRIVATE).getBoolean("installed", false));
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(NaviUserApi.ACCOUNT_ASKS.size(), NaviUserApi.REGISTRATIONS.size(),
                NaviUserApi.INSTALLS.size()));
        network(connectivity, -1);
        assertEquals(Arrays.asList(100330, 100331, 100332), events);
    }

    /** Connects to a network of the type (-1: none) and sends the connectivity broadcast. */
    private void network(ConnectivityManager connectivity, int type) {
        // A negative type clears the active network; otherwise a connected NetworkInfo of that
        // type is set before the broadcast.
        shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }
}
