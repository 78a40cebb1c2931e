/*
 * Launches MainActivity before each test and finishes it after, then calls FDLogic, FourServices
 * and BMMapView the way the engine would. Signing is checked by recomputing the MD5 the engine
 * receives; the compass letters by reading screenshot pixels at fixed offsets from the car; the 4S
 * lookup by result order under two sort rules; the snapshot by comparing one of its pixels with a
 * full frame.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;

import com.ellaza.addons.BMMapView;
import com.ellaza.android.MainActivity;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.logic.FDLogic;
import com.ellaza.libsdk.Engine;
import com.ellaza.map.IconOverlay;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.FourServices;
import com.fenmerex.navi.utils.AppRegistration;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * What the engine asks of FDLogic: signing its requests, placing the compass letters
 * around the car; the engine's 4S lookup, the map view's small-screen snapshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NaviApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class EngineCallbacksTest {
    private ActivityController<MainActivity> main;

    @Before
    public void start() throws Exception {
        StartProgramC.standIn();
        main = StartProgramC.launch();
    }

    @After
    public void leave() {
        main.get().finish();
        main.pause().stop().destroy();
    }

    @Test
    public void engineRequestsToConfiguredUrlsAreSigned() throws Exception {
        FDLogic logic = FDLogic.getInstance();
        String host = System.getProperty("navi.service.host");
        String url = host + "/navi/user/account?imei=1";
        // Both URLs are built on the configured service host; only the account one needs a sign.
        assertFalse(logic.isNeedAddSign(host + "/navi/user/install"));
        assertTrue(logic.isNeedAddSign(url));
        // The results are read from the engine fields this call fills.
        logic.getSign(url);
        Engine engine = Engine.get();
        assertTrue(engine.signTime, engine.signTime.matches("\\d{14}"));
        assertEquals("fdnavitruck", engine.apiKey);
        assertEquals("1", engine.signVersion);
        // The signed text joins the url, api key, version, IMEI, time and a fixed suffix in that
        // order; %032x keeps the leading zeros of the 128-bit digest, so a digest starting 0x0f
        // still gives 32 hex digits.
        String text = url + "fdnavitruck" + "1" + AppRegistration.getImei() + engine.signTime + "fdnavitruck-sign";
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(text.getBytes(StandardCharsets.UTF_8)))), engine.sign);
    }

    @Test
    public void compassLettersStandAroundTheCar() throws Exception {
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.MAGENTA};
        IconOverlay[] letters = new IconOverlay[4];
        for (int i = 0; i < 4; i++) {
            // Each letter is a solid 12 × 12 bitmap in its own colour, so a single pixel tells
            // which letter is drawn where.
            Bitmap icon = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
            icon.eraseColor(colours[i]);
            letters[i] = new IconOverlay(icon);
            MapManager.getInstance().addOverlay(letters[i]);
        }
        FDLogic logic = FDLogic.getInstance();
        logic.setCarAzimuthEast(letters[0]);
        logic.setCarAzimuthSouth(letters[1]);
        logic.setCarAzimuthWest(letters[2]);
        logic.setCarAzimuthNorth(letters[3]);
        Point car = new Point(StartProgramC.FIX_LON, StartProgramC.FIX_LAT);
        logic.setCarAzimuthPosition(NdsPoint.fromPoint(car));

        Bitmap screen = StartProgramC.screen(main.get());
        PointF c = MapManager.getInstance().getMapRenderer().worldToScreen(car);
        // East, south, west and north sit 48 px right of, below, left of and above the car's
        // screen point, in the order the letters were set.
        int[][] offsets = {{48, 0}, {0, 48}, {-48, 0}, {0, -48}};
        for (int i = 0; i < 4; i++) {
            assertEquals("letter " + i, colours[i], screen.getPixel((int) c.x + offsets[i][0], (int) c.y + offsets[i][1]));
        }
    }

    @Test
    public void fourServicesFindShopsNearestOrByKeyword() throws Exception {
        FourServices shops = FourServices.getInstance();
        shops.init();
        assertEquals("重型货车", shops.getCarTypeByIndex(0));
        assertEquals(3, shops.getAllBrands().length);
        Point fix = new Point(StartProgramC.FIX_LON, StartProgramC.FIX_LAT);
        shops.requestSort(FourServices.SortRule.distance);
        // Sorted by distance, the brand query's nearest shop comes first.
        assertTrue(shops.queryByBrand(fix, 330100, "解放"));
        assertEquals("解放轻卡服务站", shops.getResults(0, shops.getResultNumber())[0].name);
        shops.query(fix, 330100, "延安路", null, null);
        assertEquals(2, shops.getResultNumber());
        assertEquals("东风货车4S店", shops.getResults(0, 2)[0].name);
        // Changing the sort rule reorders the current keyword results without a new query.
        shops.requestSort(FourServices.SortRule.keyword);
        assertEquals("解放4S店（延安路）", shops.getResults(0, 2)[0].name);
        shops.cleanup();
    }

    @Test
    public void smallScreenShotReadsTheFramesBottomStrip() throws Exception {
        BMMapView view = new BMMapView(main.get());
        view.layout(0, 0, 600, 800);
        // The small screen is 300 × 200 inside the 600 × 800 view.
        view.setBackgroundScreenSize(300, 200, 2);
        Bitmap frame = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        // smallScreenShot runs on its own thread while the main thread keeps drawing frames, which
        // the shot needs in order to finish.
        FutureTask<Bitmap> shot = new FutureTask<Bitmap>(view::smallScreenShot);
        new Thread(shot).start();
        while (!shot.isDone()) {
            view.draw(new Canvas(Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)));
            Thread.sleep(10);
        }
        assertEquals(300, shot.get().getWidth());
        // The shot is the bottom 200 rows: its row 190 is frame row 800 − 200 + 190 = 790, in the
        // same column.
        assertEquals(frame.getPixel(10, 790), shot.get().getPixel(10, 190));
    }
}
