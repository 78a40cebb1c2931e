package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.ellaza.android.MainActivity;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.manager.DayNightManager;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StandInServer;

/** Starts program C from its launcher with the stand-in server and saves the map page to target/programC.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NaviApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgramC {
    /** The GPS fix the runs start with, 1e-5 degrees. */
    static final int FIX_LON = 12016000, FIX_LAT = 3027000;

    /** Starts the stand-in server, once a run, and points the navigation's service host at it (read once, like the app's service config). */
    static void standIn() throws Exception {
        if (System.getProperty("navi.service.host") == null) {
            String base = StandInServer.start().baseUrl();
            System.setProperty("navi.service.host", base.substring(0, base.length() - 1));
        }
    }

    /** Stores the day skin, for tests that read the map's colours (the default, auto, is night from 18:00 to 6:00). */
    static void daySkin() {
        RuntimeEnvironment.getApplication().getSharedPreferences("navi_settings", Context.MODE_PRIVATE).edit()
                .putInt("day_night_mode", DayNightManager.MODE_DAY).commit();
    }

    /** Grants the permissions but the withheld ones, sets a GPS fix, launches StartActivity and follows it to MainActivity. */
    static ActivityController<MainActivity> launch(String... withheld) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class), withheld);
    }

    /** The same with StartActivity's intent (another app's request). */
    static ActivityController<MainActivity> launch(Intent startIntent, String... withheld) {
        grantAndFix(withheld);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, startIntent).setup().get();
        assertTrue(start.isFinishing());
        return follow(start);
    }

    /** Grants the permissions but the withheld ones and sets the GPS fix. */
    static void grantAndFix(String... withheld) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).denyPermissions(withheld);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(FIX_LON / 1e5);
        fix.setLatitude(FIX_LAT / 1e5);
        fix.setAccuracy(12);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Builds the MainActivity that the activity started (StartActivity, or a host app calling the SDK). */
    static ActivityController<MainActivity> follow(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The window of the activity as a bitmap. */
    static Bitmap screen(MainActivity main) {
        View v = main.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Runs the main looper until the condition holds (answers come from worker threads), at most 10 s. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void start() throws Exception {
        standIn();
        MainActivity main = launch().get();
        try (FileOutputStream o = new FileOutputStream("target/programC.png")) {
            screen(main).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
