/*
 * Opens the route screen, taps the end button and chooses to pick on the map, which shows
 * SelectPointFragment. Confirming at the centred map position returns to the route screen with a
 * filled-in end button.
 */
package cn.rensaza.map.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.rensaza.Latlon;
import cn.rensaza.TKMapView;
import cn.rensaza.map.Injection;
import cn.rensaza.map.MainActivity;
import cn.rensaza.map.R;
import cn.rensaza.map.presenter.TrafficHomePresenter;

@RunWith(RobolectricTestRunner.class)
public class PickPointTest {

    @Test
    public void pickTheRouteEndOnTheMap() throws Exception {
        MainActivity activity = ProgramB.start();
        TKMapView map = activity.findViewById(R.id.map_view);
        // Centring gives the point confirmed later a fixed position.
        map.centerOnPosition(new Latlon(30.2588, 120.1512));
        TrafficHomeFragment home = new TrafficHomeFragment();
        home.setPresenter(new TrafficHomePresenter(Injection.provideRepository(activity), home, Injection.provideSchedulerProvider()));
        ProgramB.open(activity, home, "traffic_home");
        activity.findViewById(R.id.end_btn).performClick();
        ProgramB.idle();
        activity.findViewById(R.id.map_select).performClick();
        ProgramB.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_body) instanceof SelectPointFragment);
        activity.findViewById(R.id.confirm_select_btn).performClick();
        ProgramB.idle();
        // assertSame checks that the very instance opened earlier is back on top, not a new route
        // screen.
        assertSame(home, activity.getSupportFragmentManager().findFragmentById(R.id.fragment_body));
        assertTrue(((Button) activity.findViewById(R.id.end_btn)).getText().length() > 0);
    }
}
