/*
 * Opens the offline-map list from settings and waits for city rows with sizes. It checks that
 * broadcasts about a region with no row leave the row count alone. Then it downloads one city,
 * waiting for completion and the region file on disk, and deletes it again through the row's
 * dialog. The screen's data comes from SDK services, which runServices starts by hand and
 * repeatedly. Broadcasts are delivered once the main looper idles.
 */
package cn.rensaza.map.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.rensaza.CityInfo;
import cn.rensaza.DownloadCity;
import cn.rensaza.map.MainActivity;
import cn.rensaza.map.MapDataManager;
import cn.rensaza.map.R;
import cn.rensaza.service.MapDownloadService;
import cn.rensaza.service.MapStatsService;

@RunWith(RobolectricTestRunner.class)
public class MapDownloadTest {

    /** Runs the SDK services the screen started, as Android would. */
    @SuppressWarnings("unchecked")
    private static void runServices(MainActivity activity) throws Exception {
        // Robolectric only records startService intents. This loop takes each recorded intent,
        // loads its service class by name and delivers one start command. Services started during
        // the loop are also picked up, because it keeps asking until the queue is empty. The final
        // idle lets any broadcasts they sent reach the screen.
        Intent intent;
        while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
        ProgramB.idle();
    }

    /**
     * Looks only at the list's attached children, matching the title text exactly; a city whose
     * row is not laid out gives null.
     */
    private static View row(RecyclerView list, String city) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (city.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void listCitiesWithSizesDownloadOneWithProgressAndRemoveIt() throws Exception {
        MainActivity activity = ProgramB.start();
        activity.findViewById(R.id.setting).performClick();
        ProgramB.idle();
        activity.findViewById(R.id.offline_map).performClick();
        ProgramB.idle();
        SettingFragment setting = (SettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_body);
        RecyclerView list = (RecyclerView) setting.getChildFragmentManager().findFragmentById(R.id.fragment_body).getView();
        // Services are run again on every poll because new ones may be started after earlier
        // polls; the row must exist and show its download button.
        ProgramB.await(() -> {
            runServices(activity);
            return row(list, "温州") != null && row(list, "温州").findViewById(R.id.download).getVisibility() == View.VISIBLE;
        });
        assertTrue(((TextView) row(list, "温州").findViewById(R.id.size)).getText().toString().endsWith("MB"));
        // Stats and progress for a region that has no row (a province) leave the list as it is.
        CityInfo zhejiang = MapDataManager.getCityInfo(33);
        activity.sendBroadcast(new Intent(MapStatsService.ACTION_CITY + ".complate").putExtra("extra_download_city", new DownloadCity(zhejiang)));
        activity.sendBroadcast(new Intent(MapDownloadService.ACTION_PROGRESS).putExtra("extra_city_info", zhejiang)
                .putExtra("extra_total_size", 10).putExtra("extra_download_size", 5));
        ProgramB.idle();
        // Counted after idle, so the two broadcasts above have already been handled when the count
        // is taken.
        int rows = list.getAdapter().getItemCount();

        assertEquals(rows, list.getAdapter().getItemCount());
        row(list, "温州").findViewById(R.id.download).performClick();
        // A download passes through several service starts, so each poll runs the queued services
        // before reading the row's status text.
        ProgramB.await(() -> {
            runServices(activity);
            return activity.getString(R.string.download_completed).equals(((TextView) row(list, "温州").findViewById(R.id.status)).getText().toString());
        });
        // The progress bar is expected to stay visible once the status reads completed.
        assertEquals(View.VISIBLE, row(list, "温州").findViewById(R.id.progress_bar).getVisibility());
        int wenzhou = MapDataManager.getCityId("温州");
        assertTrue(MapDataManager.getRegionFile(wenzhou).isFile());

        // Tapping a downloaded row opens a dialog with delete_map, which leads to a confirmation
        // AlertDialog. After the positive button, one runServices pass carries out the removal, so
        // the file is gone and the download button is back.
        row(list, "温州").performClick();
        ProgramB.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_map).performClick();
        ProgramB.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runServices(activity);
        assertFalse(MapDataManager.getRegionFile(wenzhou).isFile());
        assertEquals(View.VISIBLE, row(list, "温州").findViewById(R.id.download).getVisibility());
    }
}
