/*
 * Starts two package downloads on the offline data page under Wi-Fi, pauses one of them by hand,
 * then switches the network type through OfflineDataRuns and checks each package's state in the
 * datastore manager. Mobile data pauses the running download. Wi-Fi resumes it until its data
 * exists, while the hand-paused one stays paused. For the last step a listener counts list-init
 * callbacks, so the state is read only after the list has been built again following the switch to
 * mobile data.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreUIListListener;
import com.ellaza.android.mapbarmap.datastore2.manager.NAmityDatastoreManager;
import com.ellaza.mapdal.WorldManager;
import com.fenmerex.navi.page.setting.OfflineDataPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * With the offline data page open, mobile data pauses the downloads and Wi-Fi resumes them,
 * except one the user paused; back on mobile data they stay paused when the list has come again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class NetworkSwitchTest {
    static final String NINGBO = "cn/330200", WENZHOU = "cn/330300";
    /**
     * Incremented by the listener's list-init callback; the test waits for it to reach exactly 1.
     */
    int listsIn;

    @Test
    public void mobilePausesWifiResumes() throws Exception {
        StartProgramC.standIn();
        OfflineDataRuns.network(ConnectivityManager.TYPE_WIFI);
        StartProgramC.launch();
        // The page is opened only after dataExist reports true for 330100.
        OfflineDataRuns.await(() -> WorldManager.getInstance().dataExist(330100));
        PageManager.go(new OfflineDataPage());
        OfflineDataPageTest.row(R.id.fdnavi_offline_cities, NINGBO).findViewById(R.id.fdnavi_offline_item_download).performClick();
        OfflineDataPageTest.row(R.id.fdnavi_offline_cities, WENZHOU).findViewById(R.id.fdnavi_offline_item_download).performClick();
        // A click on a row in the manage list switches that download between running and paused;
        // here it pauses WENZHOU.
        OfflineDataPageTest.row(R.id.fdnavi_offline_manage, WENZHOU).performClick();
        assertEquals(EnumDownloadState.FLAG_PAUSE, OfflineDataPageTest.state(WENZHOU));

        OfflineDataRuns.network(ConnectivityManager.TYPE_MOBILE);
        assertEquals(EnumDownloadState.FLAG_PAUSE, OfflineDataPageTest.state(NINGBO));
        OfflineDataRuns.network(ConnectivityManager.TYPE_WIFI);
        OfflineDataRuns.await(() -> WorldManager.getInstance().dataExist(330200));
        assertEquals(EnumDownloadState.FLAG_PAUSE, OfflineDataPageTest.state(WENZHOU));

        // A long press deletes NINGBO's data, as OfflineDataPageTest shows, and its download
        // button then starts it again under Wi-Fi.
        OfflineDataPageTest.row(R.id.fdnavi_offline_cities, NINGBO).performLongClick();
        OfflineDataPageTest.row(R.id.fdnavi_offline_cities, NINGBO).findViewById(R.id.fdnavi_offline_item_download).performClick();
        // The listener is added only now, so listsIn counts list-init callbacks from the switch
        // below and not those from launch.
        NAmityDatastoreManager.getInstance().addInnerStatusListener(new IDatastoreUIListListener() {
            @Override
            public void onDatastoreListInit(boolean isInitDone) {
                listsIn++;
            }

            @Override
            public void onDatastoreDownloadingProgressUpdate(String key) {
            }

            @Override
            public void onDatastoreDownloadingListStatusUpdate(String key) {
            }

            @Override
            public void onDatastoreDownloadingListStructUpdated(String key) {
            }
        });
        OfflineDataRuns.network(ConnectivityManager.TYPE_MOBILE);
        OfflineDataRuns.await(() -> listsIn == 1);
        assertEquals(EnumDownloadState.FLAG_PAUSE, OfflineDataPageTest.state(NINGBO));
    }
}
