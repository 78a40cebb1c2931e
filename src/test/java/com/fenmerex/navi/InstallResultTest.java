/*
 * Sends MainActivity two results for request code 1024, first granted and then cancelled, and
 * reads the outcome through Robolectric's shadows of the application and of toasts. An update file
 * is written at the update path first, so the granted result has a package to open. The install
 * intent is read from the application's started-activity queue, not from the activity's own queue.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ellaza.android.MainActivity;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.mapbarmap.core.util.SdcardUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The install-permission result (request 1024) installs the downloaded update, or tells to allow installs. On its
 * own, as the installer starts from the program's application, which a second test in the class would not see.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class InstallResultTest {
    @Test
    public void installPermissionResultInstallsOrTellsToAllowIt() throws Exception {
        StartProgramC.standIn();
        MainActivity main = StartProgramC.launch().get();
        Application app = RuntimeEnvironment.getApplication();
        // The parent folders are made first because FileOutputStream does not create them, and a
        // few bytes are written so the update file exists and is not empty.
        File apk = new File(NaviApplication.baseDir, SdcardUtil.productPath + "update.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        main.onActivityResult(1024, Activity.RESULT_OK, null);
        // getNextStartedActivity takes the intent out of the queue, so the queue is empty again
        // before the cancelled case checks that nothing new was started.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // When the result is cancelled, only the toast asking for the install permission should
        // appear, and no activity may be queued.
        main.onActivityResult(1024, Activity.RESULT_CANCELED, null);
        assertEquals("请设置安装权限!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
