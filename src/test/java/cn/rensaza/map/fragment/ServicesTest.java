/*
 * Opens the government-service panel over a set map area, waits for its category list and filters
 * it to one category. Tapping the first service of that category opens PoiResultFragment, and the
 * map gains a "poi_zwfw" overlay for points in the visible area.
 */
package cn.rensaza.map.fragment;

import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.rensaza.Latlon;
import cn.rensaza.TKMapView;
import cn.rensaza.map.MainActivity;
import cn.rensaza.map.R;
import cn.rensaza.map.util.adapter.ServiceAdapter;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void governmentServiceCategoriesAndThePointsOfOneInTheVisibleArea() throws Exception {
        MainActivity activity = ProgramB.start();
        TKMapView map = activity.findViewById(R.id.map_view);
        // The centre and zoom level 11 set the visible area that the points are searched in.
        map.centerOnPosition(new Latlon(30.26, 120.17));
        map.setZoomLevel(11);
        activity.findViewById(R.id.zwfw_btn).performClick();
        ProgramB.idle();
        RecyclerView categories = activity.findViewById(R.id.service_content);
        ProgramB.await(() -> categories.getAdapter().getItemCount() > 5);

        // The category's adapter position is taken before typing in the search bar; the await then
        // waits until that row has a bound view holder.
        int position = ((ServiceAdapter) categories.getAdapter()).positionOfKey("最多跑一次");
        ((TextView) activity.findViewById(R.id.search_bar)).setText("最多跑一次");
        ProgramB.await(() -> categories.findViewHolderForAdapterPosition(position) != null);
        // Each category row holds its own nested RecyclerView of services, so the services are
        // found inside the row's item view.
        RecyclerView services = categories.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.recycler_view);
        ProgramB.await(() -> services.findViewHolderForAdapterPosition(0) != null);
        services.findViewHolderForAdapterPosition(0).itemView.performClick();
        ProgramB.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_body) instanceof PoiResultFragment);
        assertNotNull(map.getOverlaysByName("poi_zwfw"));
    }
}
