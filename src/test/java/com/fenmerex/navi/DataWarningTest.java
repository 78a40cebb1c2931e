/*
 * Launches on Wi-Fi, waits for the city data downloaded at start, and checks that showing the data
 * warning resets the manager's downloaded flag.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.controller.DatastoreController2;
import com.ellaza.android.mapbarmap.datastore2.manager.NAmityDatastoreManager;
import com.ellaza.mapdal.WorldManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The data warning before a route clears the note that data was downloaded since the last one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class DataWarningTest {
    @Test
    public void warningClearsTheDownloadedNote() throws Exception {
        StartProgramC.standIn();
        OfflineDataRuns.network(ConnectivityManager.TYPE_WIFI);
        StartProgramC.launch();
        OfflineDataRuns.await(() -> WorldManager.getInstance().dataExist(330100));
        // The start-up download sets the flag, so it must be true before the warning.
        assertTrue(NAmityDatastoreManager.getInstance().hasSomeOneDownloaded());
        DatastoreController2.getInstance().showDataStoreWarning();
        // The flag is already cleared when showDataStoreWarning returns, with no looper idling in
        // between.
        assertFalse(NAmityDatastoreManager.getInstance().hasSomeOneDownloaded());
    }
}
