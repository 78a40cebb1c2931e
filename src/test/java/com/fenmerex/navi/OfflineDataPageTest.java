/*
 * Writes half of a package file as a .tmp in the app's offline data folder before launch, so the
 * datastore starts with a partial download, then works the offline data page through its rows. row
 * finds a view in one of the page's two lists by using the package key as its tag, and state reads
 * that package's download state; NetworkSwitchTest reuses both. The test resumes, pauses and
 * resumes to completion and compares the finished file with its source. It then deletes the data,
 * taps download without a network, and taps again with Wi-Fi.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.manager.NAmityDatastoreManager;
import com.ellaza.mapdal.WorldManager;
import com.fenmerex.navi.page.setting.OfflineDataPage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Offline data on the offline data page opened in the running app: a city download stopped half way resumes,
 * pauses and resumes from where it stopped; a long press deletes it; the download button tells
 * that there is no network, and downloads once there is one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class OfflineDataPageTest {
    static final String NINGBO = "cn/330200";

    /** The package's row in one of the page's lists. */
    static View row(int list, String key) {
        // Reads the current page, so it only works while the offline data page is on top;
        // findViewWithTag returns null when no row carries the key.
        View page = PageManager.getTarget().getViewer().getContentView();
        return ((ViewGroup) page.findViewById(list)).findViewWithTag(key);
    }

    static EnumDownloadState state(String key) {
        // Expects the manager to know the package; the test waits for it to be non-null before
        // opening the page.
        return NAmityDatastoreManager.getInstance().getLogicDatastoreItem(key).getState();
    }

    @Test
    public void downloadPauseResumeDeleteAndNoNetwork() throws Exception {
        StartProgramC.standIn();
        OfflineDataRuns.network(ConnectivityManager.TYPE_WIFI);
        // The source file is read from the stub server's data folder, relative to the working
        // directory.
        byte[] ningbo = Files.readAllBytes(Paths.get("stubs/stubserver/data/navidata/cn_330200.json"));
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fdnavitruck/offlinedata");
        dir.mkdirs();
        // Half the bytes, rounded down, go under a .tmp name; for a 1000-byte source, 500 bytes
        // are written and the row shows the download as paused at 50%.
        Files.write(new File(dir, "cn_330200.json.tmp").toPath(), Arrays.copyOf(ningbo, ningbo.length / 2));
        StartProgramC.launch();
        OfflineDataRuns.await(() -> NAmityDatastoreManager.getInstance().getLogicDatastoreItem(NINGBO) != null);
        PageManager.go(new OfflineDataPage());

        assertEquals(EnumDownloadState.FLAG_PAUSE, state(NINGBO));
        assertEquals("已暂停 50%", ((TextView) row(R.id.fdnavi_offline_manage, NINGBO).findViewById(R.id.fdnavi_offline_item_state)).getText());
        // The first click resumes, so the state is either waiting or loading depending on timing;
        // the second click pauses and the third resumes to the end.
        row(R.id.fdnavi_offline_manage, NINGBO).performClick();
        assertTrue(state(NINGBO) == EnumDownloadState.FLAG_WAITING_LOAD || state(NINGBO) == EnumDownloadState.FLAG_LOADING);
        row(R.id.fdnavi_offline_manage, NINGBO).performClick();
        assertEquals(EnumDownloadState.FLAG_PAUSE, state(NINGBO));
        row(R.id.fdnavi_offline_manage, NINGBO).performClick();
        OfflineDataRuns.await(() -> WorldManager.getInstance().dataExist(330200));
        // The finished file, named without .tmp, must equal the source byte for byte, which shows
        // the resume kept the first half and added the rest.
        assertTrue(Arrays.equals(ningbo, Files.readAllBytes(new File(dir, "cn_330200.json").toPath())));
        assertEquals("已下载", ((TextView) row(R.id.fdnavi_offline_manage, NINGBO).findViewById(R.id.fdnavi_offline_item_state)).getText());

        row(R.id.fdnavi_offline_cities, NINGBO).performLongClick();
        assertFalse(WorldManager.getInstance().dataExist(330200));

        // A null network means no connection, so the button shows the toast and leaves the state
        // at FLAG_NONE; with Wi-Fi back, the same tap downloads the package again.
        OfflineDataRuns.network(null);
        row(R.id.fdnavi_offline_cities, NINGBO).findViewById(R.id.fdnavi_offline_item_download).performClick();
        assertEquals("当前没有网络连接，请确保你已经打开网络", ShadowToast.getTextOfLatestToast());
        assertEquals(EnumDownloadState.FLAG_NONE, state(NINGBO));
        OfflineDataRuns.network(ConnectivityManager.TYPE_WIFI);
        row(R.id.fdnavi_offline_cities, NINGBO).findViewById(R.id.fdnavi_offline_item_download).performClick();
        OfflineDataRuns.await(() -> WorldManager.getInstance().dataExist(330200));
    }
}
