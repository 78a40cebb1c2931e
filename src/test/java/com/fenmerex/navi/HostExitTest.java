/*
 * Takes one host activity through two entries into the navigation. The first entry leaves through
 * SdkManager.exitNavi, which finishes MainActivity and clears the page stack. The host resumes
 * before MainActivity is destroyed, and must then hold the shared map view and still apply zoom
 * through FDMapViewManager. The second entry plans a route and pushes settings over the guide
 * page. A host request for the about page must then bring the guide page back with a toast.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.MainActivity;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.query.bean.Poi;
import com.fenmerex.fdnavimanager.FDMapViewManager;
import com.fenmerex.fdnavimanager.FDNavimanager;
import com.fenmerex.fdnavimanager.bean.FDSettingsOption;
import com.fenmerex.fdnavimanager.bean.FDSettingsOption.FDSettingViewType;
import com.fenmerex.navi.page.map.GuideMapPage;
import com.fenmerex.navi.page.setting.SettingMainPage;
import com.fenmerex.navi.utils.RouteUtils;
import com.fenmerex.sdk.NaviApi;
import com.fenmerex.sdk.SdkManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The SDK's exit (the host keeps its own map), and a host's call while the navigation guides opens the guide page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class HostExitTest {
    private final NaviApi navi = FDNavimanager.getInstance();

    @Test
    public void exitKeepsTheHostMapThenReentryWhileNavigatingOpensTheGuide() throws Exception {
        StartProgramC.standIn();
        StartProgramC.grantAndFix();
        ActivityController<HostActivity> hostRun = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity host = hostRun.get();
        navi.goNaviPage(host);
        hostRun.pause();
        ActivityController<MainActivity> main = StartProgramC.follow(host);
        SdkManager.getInstance().exitNavi();
        assertTrue(main.get().isFinishing());
        assertNull(PageManager.getTarget());
        // The host comes back before the navigation is destroyed, with its own map.
        main.pause();
        hostRun.resume();
        // MainActivity is destroyed only after the host has resumed, so the check below proves
        // that tearing down the navigation leaves the map view in the host's frame.
        main.stop().destroy();
        assertSame(host.mapFrame, MapManager.getInstance().getMapView().getParent());
        FDMapViewManager.getInstance().setZoomLevel(12, false);
        assertEquals(12f, FDMapViewManager.getInstance().getZoomLevel(), 0);

        navi.goNaviPage(host);
        main = StartProgramC.follow(host);
        Poi end = new Poi();
        end.setName("湖滨公园");
        end.setLon(12016100);
        end.setLat(3025800);
        RouteUtils.getInstance().planRouteFromMap(end);
        ShadowLooper.idleMainLooper();
        assertTrue(PageManager.getTarget() instanceof GuideMapPage);
        // A settings page now sits over the guide page, so the next check passes only if the
        // host's request returns to GuideMapPage instead of opening the about page.
        PageManager.go(new SettingMainPage());

        navi.presentSettingsViewWithOptions(host, new FDSettingsOption(FDSettingViewType.kFDSettingViewType_about));
        main.pause().resume();
        // The requested page is handled after a delay, so the looper runs 60 ms ahead before the
        // current page is read.
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        assertTrue(PageManager.getTarget() instanceof GuideMapPage);
        assertEquals("正在导航，已进入导航界面", ShadowToast.getTextOfLatestToast());
    }
}
