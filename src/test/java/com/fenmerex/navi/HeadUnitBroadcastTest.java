/*
 * Sends headlight and ACC-off broadcasts to a launched MainActivity and, after each main-looper
 * idle, reads DayNightManager's night flag or the activity's finishing state. The first headlight
 * broadcast goes out before the sanyi property is set through reflection, so it must leave the day
 * skin. ACC off comes last because it finishes the activity.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.ellaza.android.MainActivity;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.manager.DayNightManager;
import com.fenmerex.navi.util.SdkProperties;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * In the head-unit product the headlight broadcast switches the day/night skin of the running
 * navigation, and ACC off makes it leave; other products ignore both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class HeadUnitBroadcastTest {
    @Test
    public void headlightsSwitchTheSkinAndAccOffLeaves() throws Exception {
        StartProgramC.standIn();
        StartProgramC.daySkin();
        MainActivity main = StartProgramC.launch().get();
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(headlight(1));
        // Broadcast receivers run on the main looper, so every send is followed by an idle before
        // the state is read.
        ShadowLooper.idleMainLooper();
        assertFalse(DayNightManager.getInstance().isNight());

        // The head-unit build: sdk.properties with sanyi=true.
        Field properties = SdkProperties.class.getDeclaredField("properties");
        properties.setAccessible(true);
        ((Properties) properties.get(null)).setProperty("sanyi", "true");
        app.sendBroadcast(headlight(1));
        ShadowLooper.idleMainLooper();
        assertTrue(DayNightManager.getInstance().isNight());
        app.sendBroadcast(headlight(0));
        ShadowLooper.idleMainLooper();
        assertFalse(DayNightManager.getInstance().isNight());

        assertFalse(main.isFinishing());
        app.sendBroadcast(new Intent("com.yecon.action.ACC_OFF"));
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    private static Intent headlight(int state) {
        // State 1 turns the night skin on and 0 turns it back off, as the asserts after each send
        // show.
        return new Intent("HYNAVI_STANDARD_BROADCAST_RECV").putExtra("KEY_TYPE", 10017).putExtra("EXTRA_HEADLIGHT_STATE", state);
    }
}
