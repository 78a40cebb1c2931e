/*
 * Walks the inspection flow that opens from settings. It logs in and checks that the user name is
 * stored under "xunjian_username". It then files a point report, with coordinates picked at the
 * map centre, and a line report. Each report waits for the "上报成功" toast. The map is centred before
 * anything else, so the picked point has known coordinates.
 */
package cn.rensaza.map.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.rensaza.Latlon;
import cn.rensaza.TKMapView;
import cn.rensaza.map.MainActivity;
import cn.rensaza.map.R;
import cn.rensaza.map.util.SPUtils;

@RunWith(RobolectricTestRunner.class)
public class InspectionTest {

    /**
     * Returns the page nested inside SettingFragment; both lookups use fragment_body, the outer
     * one on the activity and the inner one on SettingFragment's child manager.
     */
    private static Fragment settingsPage(MainActivity activity) {
        SettingFragment setting = (SettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_body);
        return setting.getChildFragmentManager().findFragmentById(R.id.fragment_body);
    }

    @Test
    public void logInRememberingTheUserThenReportAPointPickedOnTheMapAndALine() throws Exception {
        MainActivity activity = ProgramB.start();
        ((TKMapView) activity.findViewById(R.id.map_view)).centerOnPosition(new Latlon(30.2588, 120.1512));
        // The map was centred first because confirm_select_btn later confirms the map centre, and
        // the coords text is compared against that position.
        activity.findViewById(R.id.setting).performClick();
        ProgramB.idle();
        activity.findViewById(R.id.xunjian).performClick();
        ProgramB.idle();
        assertTrue(settingsPage(activity) instanceof LoginFragment);
        ((EditText) activity.findViewById(R.id.login_user)).setText("xunjian01");
        ((EditText) activity.findViewById(R.id.login_password)).setText("hz2021");
        activity.findViewById(R.id.login_action).performClick();
        // Login completes asynchronously, so this polls until the settings page has been swapped
        // for XunJianFragment.
        ProgramB.await(() -> settingsPage(activity) instanceof XunJianFragment);
        assertEquals("xunjian01", SPUtils.getInstance(activity).getString("xunjian_username"));

        activity.findViewById(R.id.xunjian_poi).performClick();
        ProgramB.idle();
        ((EditText) activity.findViewById(R.id.poi_name)).setText("断桥");
        activity.findViewById(R.id.poi_coords).performClick();
        ProgramB.idle();
        activity.findViewById(R.id.confirm_select_btn).performClick();
        ProgramB.idle();
        // Longitude comes before latitude: the centre (30.2588, 120.1512) is shown as "120.1512,
        // 30.2588".
        assertEquals("120.1512, 30.2588", ((TextView) activity.findViewById(R.id.coords)).getText().toString());
        activity.findViewById(R.id.xunjian_update).performClick();
        ProgramB.await(() -> "上报成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful report leaves the user on the inspection page rather than returning
        // elsewhere.
        assertTrue(settingsPage(activity) instanceof XunJianFragment);

        // Clears the first success toast; without this, the next await could pass on the earlier
        // "上报成功" before the line report is sent.
        ShadowToast.reset();
        activity.findViewById(R.id.xunjian_line).performClick(); // a line report has no place name
        ProgramB.idle();
        ((EditText) activity.findViewById(R.id.line_des)).setText("路面破损");
        activity.findViewById(R.id.xunjian_update).performClick();
        ProgramB.await(() -> "上报成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
