/*
 * Seeds two favourites straight into the repository, then opens the collections list from the
 * settings screen. It removes the first row by its star and taps a row to show it on the map. The
 * removal is checked through Repository.isCollected. The map display is checked through the
 * "select_point" overlay and the bottom view's select-point type.
 */
package cn.rensaza.map.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.rensaza.TKMapView;
import cn.rensaza.map.Injection;
import cn.rensaza.map.MainActivity;
import cn.rensaza.map.R;
import cn.rensaza.map.data.Collection;
import cn.rensaza.map.data.source.Repository;
import cn.rensaza.map.widget.BottomView;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    @Test
    public void listFavouritesRemoveOneAndShowOneOnTheMap() throws Exception {
        MainActivity activity = ProgramB.start();
        Repository repo = Injection.provideRepository(activity);
        // The two entries share address and latitude and differ only in longitude. Each collect
        // call is blocked on with toBlocking().first(), so both are stored before the settings
        // screen opens.
        for (String name : new String[]{"断桥", "灵隐"}) {
            Collection c = new Collection();
            c.word = name;
            c.address = "杭州";
            c.lat = 30.25;
            c.lon = name.equals("断桥") ? 120.15 : 120.10;
            repo.collect(c).toBlocking().first();
        }
        activity.findViewById(R.id.setting).performClick();
        ProgramB.idle();
        activity.findViewById(R.id.my_collections).performClick();
        ProgramB.idle();
        // The list is nested: SettingFragment fills the activity's fragment_body, and its child
        // manager holds the list fragment under the same id.
        SettingFragment setting = (SettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_body);
        RecyclerView list = (RecyclerView) setting.getChildFragmentManager().findFragmentById(R.id.fragment_body).getView();
        // The list loads asynchronously. findViewHolderForAdapterPosition returns null for rows
        // not yet bound, so the wait also needs position 1 to have a holder.
        ProgramB.await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);

        // The newest first; its star removes it.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.collection_tag).performClick();
        ProgramB.idle();
        // Rebuilt with the same field values as the second seeded entry, so isCollected is asked
        // about that stored favourite.
        Collection removed = new Collection();
        removed.word = "灵隐";
        removed.address = "杭州";
        removed.lat = 30.25;
        removed.lon = 120.10;
        ProgramB.await(() -> !repo.isCollected(removed).toBlocking().first());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ProgramB.idle();
        TKMapView map = activity.findViewById(R.id.map_view);
        // Tapping a row is expected to put the map into point-selection mode, shown by both the
        // overlay and the bottom view type.
        assertNotNull(map.getOverlaysByName("select_point"));
        assertEquals(BottomView.TYPE_SELECT_POINT, ((BottomView) activity.findViewById(R.id.bottom_view)).getType());
    }
}
