package cn.rensaza.map;

import cn.rensaza.TKMapView;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import cn.rensaza.config.AppConfig;
import cn.rensaza.map.network.NetWork;
import stubserver.StandInServer;

/** Starts program B from its launcher with the stand-in server and saves the screen to target/programB.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgramB {

    /** Starts the stand-in server and points program B's, the map SDK's and the tile hosts at it. */
    static void standIn() throws Exception {
        String base = StandInServer.start().baseUrl();
        NetWork.setHost(base.substring(0, base.length() - 1));
        AppConfig.serverHost = base.substring("http://".length()) + "mapdata";
        // The satellite host keeps a %s placeholder for the app to fill in; the traffic and
        // annotation hosts are the plain tiles path.
        System.setProperty("tile.satellite.host", base + "tiles/srv%s");
        System.setProperty("tile.traffic.host", base + "tiles");
        System.setProperty("tile.anno.host", base + "tiles");
    }

    /** The engine view inside a TKMapView. */
    static MapOverlayManager engine(TKMapView map) {
        // Scans children from index 0 and returns the first one that is a MapOverlayManager.
        for (int i = 0; ; i++) {
            if (map.getChildAt(i) instanceof MapOverlayManager) return (MapOverlayManager) map.getChildAt(i);
        }
    }

    /** Grants the splash's permissions, launches it and follows it to MainActivity. */
    static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the splash is built, so it goes straight on to the main
        // screen.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances 1.2 s of main-looper time so the splash's delayed start of the next activity
        // runs and the splash finishes.
        ShadowLooper.idleMainLooper(1200, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void start() throws Exception {
        // This class has no @BeforeClass, so the test starts the server itself.
        standIn();
        MainActivity main = launch();
        // One more second lets the map draw its tiles before capture.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        View v = main.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // Writes the decor view's drawing as PNG to target/programB.png, relative to the working
        // directory. PNG is lossless, so the quality value 100 has no effect.
        try (FileOutputStream o = new FileOutputStream("target/programB.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
