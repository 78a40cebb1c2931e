/*
 * Works against the HANGZHOU entry of the offline list: installed rewrites its record in
 * datastore.index and waits for the list to mark it as needing an update, and clickDownload
 * presses that row's download button on the offline data page. The main test covers an in-place
 * update and the delete dialog for old data; outdatedRule calls the comparison directly.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.controller.DatastoreController2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.SdcardUtil;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.mapbarmap.datastore2.manager.NAmityDatastoreManager;
import com.ellaza.mapdal.WorldManager;
import com.fenmerex.navi.page.setting.OfflineDataPage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Offline data with older data installed: the download button updates data of the season before; data two
 * years old gets the code's dialog, whose confirm deletes it. Then the rule that tells old data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class DataUpdateTest {
    static final String HANGZHOU = "cn/330100";

    /** Records the city's installed data as of the version and season, and has the list read again. */
    static void installed(int version, String description) throws Exception {
        // The index is JSON keyed by data path; only the HANGZHOU entry is replaced, and the rest
        // is written back as read.
        File index = new File(NaviApplication.baseDir, SdcardUtil.offlineDataPath + "datastore.index");
        JSONObject all = new JSONObject(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
        all.put(HANGZHOU, new JSONObject().put("version", version).put("description", description));
        Files.write(index.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
        // The refresh reads the index again; waiting for TYPE_NEED_UPDATE makes sure the new
        // version is seen before any click.
        DatastoreController2.getInstance().refreshDatastore();
        OfflineDataRuns.await(() -> type() == EnumDownloadType.TYPE_NEED_UPDATE);
    }

    static EnumDownloadType type() {
        return NAmityDatastoreManager.getInstance().getLogicDatastoreItem(HANGZHOU).getDownloadType();
    }

    static void clickDownload() {
        OfflineDataPageTest.row(R.id.fdnavi_offline_cities, HANGZHOU).findViewById(R.id.fdnavi_offline_item_download).performClick();
    }

    @Test
    public void updateAndOutdatedData() throws Exception {
        StartProgramC.standIn();
        OfflineDataRuns.network(ConnectivityManager.TYPE_WIFI);
        StartProgramC.launch();
        // Waits for the start-up download of city 330100, so the page has data to list.
        OfflineDataRuns.await(() -> WorldManager.getInstance().dataExist(330100));
        PageManager.go(new OfflineDataPage());

        installed(1, "2024年春季版");
        clickDownload();
        OfflineDataRuns.await(() -> type() == EnumDownloadType.TYPE_DOWNLOADED);
        // After the update the local description is the newer one: summer of the same year
        // replaces spring.
        assertEquals("2024年夏季版", NAmityDatastoreManager.getInstance().getLogicDatastoreItem(HANGZHOU).getLocalDataDescription());

        installed(1, "2022年春季版");
        clickDownload();
        // Local data from two years before opens a dialog instead of downloading.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前数据过旧，需要删除后才能下载最新版本，是否删除？",
                ((TextView) dialog.findViewById(R.id.fdnavi_dialog_content)).getText().toString());
        dialog.findViewById(R.id.fdnavi_dialog_confirm).performClick();
        // Confirming deletes the data: the item falls back to TYPE_NONE and the engine has no city
        // data.
        assertEquals(EnumDownloadType.TYPE_NONE, type());
        assertFalse(WorldManager.getInstance().dataExist(330100));
    }

    /** Server version first, local second: two years apart, or a season gap that the year's turn leaves. */
    @Test
    public void outdatedRule() {
        DatastoreController2 c = DatastoreController2.getInstance();
        // Two years apart is outdated; spring to summer of one year is not; spring to winter of
        // one year is; spring 2023 to autumn 2024 is.
        assertTrue(c.isLocalDataOutdated("2024年春季版", "2022年冬季版"));
        assertFalse(c.isLocalDataOutdated("2024年夏季版", "2024年春季版"));
        assertTrue(c.isLocalDataOutdated("2024年冬季版", "2024年春季版"));
        assertTrue(c.isLocalDataOutdated("2024年秋季版", "2023年春季版"));
        // Winter 2023 to spring 2024 is one season across the year's turn and not outdated; a
        // newer local version and a description without a year are not outdated either.
        assertFalse(c.isLocalDataOutdated("2024年春季版", "2023年冬季版"));
        assertFalse(c.isLocalDataOutdated("2023年春季版", "2024年春季版"));
        assertFalse(c.isLocalDataOutdated("2024年春季版", "春季版"));
    }
}
