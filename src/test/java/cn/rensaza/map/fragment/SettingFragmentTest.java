/*
 * Checks the settings screen. After startup's own version dialog, it turns on the
 * upgrade_with_wifi setting, runs a manual version check and starts the update from the second
 * dialog. It then waits for an install intent with the package-archive MIME type. Version dialogs
 * are told apart by their change_log view.
 */
package cn.rensaza.map.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.rensaza.map.MainActivity;
import cn.rensaza.map.R;
import cn.rensaza.map.util.Settings;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * Counts every dialog shown so far that has a change_log view; ShadowDialog keeps earlier
     * dialogs, so the count is 1 after startup and 2 after the manual check.
     */
    private static long versionDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.change_log) != null).count();
    }

    @Test
    public void settingsCheckForUpdateDownloadItAndSetTheMobileDataSwitch() throws Exception {
        MainActivity activity = ProgramB.start();
        ProgramB.await(() -> versionDialogs() == 1); // MainActivity's own check at start
        activity.findViewById(R.id.setting).performClick();
        ProgramB.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_body) instanceof SettingFragment);

        Switch mobileData = activity.findViewById(R.id.upgrade_in_wifi);
        // The click toggles the switch and is expected to store true under "upgrade_with_wifi" at
        // once.
        mobileData.performClick();
        assertTrue(Settings.getInstance(activity).getBoolean("upgrade_with_wifi", false));

        activity.findViewById(R.id.check_version).performClick();
        ProgramB.await(() -> versionDialogs() == 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.change_log)).getText().toString().contains("2.4.0"));
        dialog.findViewById(R.id.update).performClick();
        AtomicReference<Intent> install = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns. The reference keeps the first
        // non-null intent, so the extra condition call that await makes after its loop still sees
        // it instead of a later empty queue.
        ProgramB.await(() -> install.get() != null || install.compareAndSet(null, shadowOf(activity.getApplication()).getNextStartedActivity()) && install.get() != null);
        assertEquals("application/vnd.android.package-archive", install.get().getType());
    }
}
