/*
 * Renders the app's first two screens in a fixed 360x640dp xhdpi configuration, with native
 * graphics so real pixels are drawn. First comes the consent screen after setup, then the main map
 * activity built from the intent that the enter button starts. StandIn.host() runs first so the
 * host system properties are set before either activity reads them. save draws each window's decor
 * view into a bitmap and writes it out as a PNG.
 */
package cn.rensaza.map.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import cn.rensaza.map.R;

/**
 * Starts program A: the launcher (consent screen) with the stand-in server running, then the map
 * that "enter" opens. Saves both screens to target/programA.png and target/programA-map.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgramA {
    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + StandIn.host());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save(splash, "target/programA.png");
        splash.findViewById(R.id.enter_map).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The map activity is built from the captured intent so it gets the extras the splash
        // screen set; idling lets posted layout and map work finish before the capture.
        Activity map = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        save(map, "target/programA-map.png");
    }

    private static void save(Activity activity, String path) throws Exception {
        View v = activity.getWindow().getDecorView();
        // At xhdpi, 2 px per dp, a 360x640dp window is 720x1280 px; createBitmap throws if the
        // view has not been laid out and its width or height is zero.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // FileOutputStream throws if the target directory does not already exist.
        try (FileOutputStream o = new FileOutputStream(path)) {
            // The quality value 100 has no effect for lossless PNG output.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
