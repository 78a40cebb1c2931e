/*
 * Starts the app on Wi-Fi and waits until the city under the fixed position has engine data, then
 * until the base "cn" and "cn/cmr" items both reach the downloaded state.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.net.ConnectivityManager;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.mapbarmap.datastore2.manager.NAmityDatastoreManager;
import com.ellaza.mapdal.WorldManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On Wi-Fi the start downloads the base data, the cameras and the city of the fix, after which the engine has the city's data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class BaseDataAtStartTest {
    @Test
    public void baseDataAndTheLocaleCityAtStart() throws Exception {
        StartProgramC.standIn();
        // The network is set before launch, so the start already sees Wi-Fi.
        OfflineDataRuns.network(ConnectivityManager.TYPE_WIFI);
        StartProgramC.launch();
        // The city id comes from the world manager's lookup of the fix; the assertion after the
        // wait pins it at 330100.
        final int city = WorldManager.getInstance().getIdByPosition(new Point(StartProgramC.FIX_LON, StartProgramC.FIX_LAT));
        OfflineDataRuns.await(() -> WorldManager.getInstance().dataExist(city));
        assertEquals(330100, city);
        NAmityDatastoreManager data = NAmityDatastoreManager.getInstance();
        OfflineDataRuns.await(() -> data.getLogicDatastoreItem("cn").getDownloadType() == EnumDownloadType.TYPE_DOWNLOADED
                && data.getLogicDatastoreItem("cn/cmr").getDownloadType() == EnumDownloadType.TYPE_DOWNLOADED);
    }
}
