package cn.rensaza.map.ui;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import cn.rensaza.map.helper.UpgradeTask;
import cn.rensaza.map.util.Utils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDownloadTest {

    @Test
    public void downloadsThePackageIntoTheCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UpgradeTask task = new UpgradeTask(context, StandIn.host() + "/files/tdmap-android-2.4.0.apk");
        task.start();
        task.join(10000);
        byte[] served = Files.readAllBytes(Paths.get("stubs/stubserver/data/files/tdmap-android-2.4.0.apk"));
        assertArrayEquals(served, Files.readAllBytes(new File(Utils.getCacheDirectory(context), "latest.apk").toPath()));
    }
}
