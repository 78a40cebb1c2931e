/*
 * Checks MainViewModel's two loaders: the version check, which joins the latest version record
 * with its change log, and the district tree read from an asset file. Both start asynchronous work
 * and are polled with settle until the matching LiveData or field is set.
 */
package cn.rensaza.map.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.rensaza.map.ui.data.pojo.VersionVo;
import cn.rensaza.map.ui.data.source.MainRepository;
import cn.rensaza.map.ui.viewmodel.MainViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainViewModelTest {

    /**
     * Polls up to 200 times, 25 ms apart, idling the main looper so posted results arrive; on
     * timeout it returns without failing.
     */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The latest android version and its link come from mobilemap/last, the notes from changelog. */
    @Test
    public void checkVersionJoinsLatestVersionWithItsChangeLog() throws Exception {
        // The version check goes over the network, so StandIn.host() runs first; the district test
        // reads only assets and does not call it.
        StandIn.host();
        MainViewModel viewModel = new MainViewModel(MainRepository.getInstance());
        viewModel.checkVersion();
        settle(() -> viewModel.getVersionLiveData().getValue() != null);
        VersionVo.ChangeLog changeLog = viewModel.getVersionLiveData().getValue();
        assertEquals("2.4.0", changeLog.version);
        assertEquals("/files/tdmap-android-2.4.0.apk", changeLog.file_link);
        // The body opens with the version line V2.4.0 and then a newline before the numbered
        // notes.
        assertTrue(changeLog.body.startsWith("V2.4.0\n1. 新增政务服务地图分类搜索"));
    }

    @Test
    public void districtTreeLoadsFromAssets() throws Exception {
        MainViewModel viewModel = new MainViewModel(MainRepository.getInstance());
        viewModel.loadDistrictVo(RuntimeEnvironment.getApplication(), "district.json");
        settle(() -> viewModel.getZhejiang() != null);
        assertEquals("浙江省", viewModel.getZhejiang().NAME);
        assertEquals("杭州市", viewModel.getZhejiang().children.get(0).NAME);
        // District codes are kept as strings, so the first district of the first city is compared
        // as text.
        assertEquals("330102000", viewModel.getZhejiang().children.get(0).children.get(0).CODE);
    }
}
