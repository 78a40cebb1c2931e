/*
 * Each test first builds a HostActivity so the SDK is initialised in its onCreate, then exercises
 * one group of NaviApi calls. The groups are login and logout, restoring defaults and cleaning the
 * cache, and reverse geocoding. Callbacks add to CopyOnWriteArrayLists, which let a callback on
 * another thread add while the test reads. After restore and clean, the latest toast is checked
 * too.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ellaza.android.AppConfig;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.preferences.SettingPreferences;
import com.fenmerex.fdnavimanager.FDNavimanager;
import com.fenmerex.fdnavimanager.bean.FDGenericEventInfo;
import com.fenmerex.fdnavimanager.interfaces.NaviLoginListener;
import com.fenmerex.navi.util.state.FavoriteSyncState;
import com.fenmerex.sdk.NaviApi;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A host app signs its user in and out, resets the settings and the cache, and looks up a point. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class HostSdkTest {
    private final NaviApi navi = FDNavimanager.getInstance();
    private final List<String> logins = new CopyOnWriteArrayList<String>();
    private final NaviLoginListener loginListener = new NaviLoginListener() {
        @Override
        public void loginSuccess() {
            logins.add("ok");
        }

        @Override
        public void loginFailed(String msg) {
            logins.add(msg);
        }
    };

    private HostActivity host() {
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @Test
    public void loginAtTheSignInServiceThenLogout() throws Exception {
        StartProgramC.standIn();
        host();
        navi.login("host-token", loginListener);
        // Login answers later, so the looper idles until exactly one callback has arrived, and
        // only then is the result read.
        StartProgramC.idleUntil(() -> logins.size() == 1);
        assertEquals("ok", logins.get(0));
        assertTrue(navi.isLogin());
        assertEquals("user1", FavoriteSyncState.getInstance().getUserInfo().getUserId());
        navi.logout();
        assertFalse(navi.isLogin());
    }

    @Test
    public void restoreDefaultsAndCleanCacheSayWhatTheyDid() throws Exception {
        HostActivity host = host();
        SettingPreferences.MAP_COLOR.set(AppConfig.MAP_COLOR_BLUE);
        SettingPreferences.MAP_FONT_SIZE.set(AppConfig.FONT_SIZE_LARGE);
        // Blue colour and large font are set first so that restoring defaults has something to
        // change; afterwards the colour is brown and the renderer's own font size is standard.
        navi.restoreDefaults(host);
        assertEquals("已恢复默认设置", ShadowToast.getTextOfLatestToast());
        assertEquals(AppConfig.MAP_COLOR_BROWN, SettingPreferences.MAP_COLOR.get());
        assertEquals(AppConfig.FONT_SIZE_STANDARD, MapManager.getInstance().getMapRenderer().getFontSize());

        // The file sits in a subfolder, and the cache listing must be empty afterwards, so
        // cleaning removes the tiles folder too, not only loose files.
        File cached = new File(host.getCacheDir(), "tiles/1.png");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        navi.cleanCache(host);
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertEquals(0, host.getCacheDir().list().length);
    }

    @Test
    public void inverseGeocodeNamesThePoint() {
        host();
        final List<FDGenericEventInfo> found = new CopyOnWriteArrayList<FDGenericEventInfo>();
        navi.inverseGeocode(12016550, 3026600, found::add);
        ShadowLooper.idleMainLooper();
        // The lookup answers after the main looper idles, and exactly once for a point that has a
        // name.
        assertEquals(1, found.size());
        assertTrue(found.get(0).name + " / " + found.get(0).address, found.get(0).name.contains("延安路"));
        assertTrue(found.get(0).address.contains("延安路"));
        // A point near no road or label: the host hears nothing.
        navi.inverseGeocode(12100000, 3100000, found::add);
        ShadowLooper.idleMainLooper();
        assertEquals(1, found.size());
    }
}
