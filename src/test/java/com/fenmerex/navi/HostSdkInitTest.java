/*
 * Calls login before any host exists, while the SDK is not initialised, and checks that the
 * listener hears only the failure and that neither isLogin nor isInited is true. It then builds a
 * HostActivity, whose onCreate calls init, and checks for the init event, isInited, and an
 * fdnavitruck directory in the app's files directory.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.NaviApplication;
import com.fenmerex.fdnavimanager.FDNavimanager;
import com.fenmerex.fdnavimanager.interfaces.NaviLoginListener;
import com.fenmerex.sdk.NaviApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The host app's init, then isInited; before it the SDK signs nobody in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class HostSdkInitTest {
    @Test
    public void initThenIsInited() {
        NaviApi navi = FDNavimanager.getInstance();
        final List<String> logins = new ArrayList<String>();
        navi.login("host-token", new NaviLoginListener() {
            @Override
            public void loginSuccess() {
                logins.add("ok");
            }

            @Override
            public void loginFailed(String msg) {
                logins.add(msg);
            }
        });
        // The failure arrives synchronously: the list holds it as soon as login returns, with no
        // looper idle.
        assertEquals("[sdk未初始化]", logins.toString());
        assertFalse(navi.isLogin());
        assertFalse(navi.isInited());

        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertEquals("[init]", host.events.toString());
        assertTrue(navi.isInited());
        assertTrue(new File(host.getFilesDir(), "fdnavitruck").isDirectory());
    }
}
