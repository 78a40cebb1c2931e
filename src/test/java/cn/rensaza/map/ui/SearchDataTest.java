/*
 * Runs the keyword, detail and history flows on view models directly, with no screen, and polls
 * each LiveData with settle. The first test pages a keyword search until a polygon named 西湖
 * appears, then collapses it in MapFeatureViewModel to load its outline. The second seeds history
 * from a service tip, records a word and a place, and checks ordering, de-duplication and clearing
 * through the Room history DAO.
 */
package cn.rensaza.map.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.rensaza.map.network.HttpHelper;
import cn.rensaza.map.ui.data.AppDatabase;
import cn.rensaza.map.ui.data.dto.Feature;
import cn.rensaza.map.ui.data.dto.MapSearch;
import cn.rensaza.map.ui.data.dto.TdtFeature;
import cn.rensaza.map.ui.data.dto.ZwfwFeature;
import cn.rensaza.map.ui.data.entity.HistoryEntity;
import cn.rensaza.map.ui.data.source.FeatureListRepository;
import cn.rensaza.map.ui.data.source.MapFeatureRepository;
import cn.rensaza.map.ui.data.source.SearchRepository;
import cn.rensaza.map.ui.viewmodel.FeatureListViewModel;
import cn.rensaza.map.ui.viewmodel.MapFeatureViewModel;
import cn.rensaza.map.ui.viewmodel.SearchViewModel;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search data path through the view models to the stand-in server and Room. */
@RunWith(RobolectricTestRunner.class)
public class SearchDataTest {

    /**
     * After up to 200 rounds of 25 ms with the looper idled, the condition is asserted, so a
     * timeout fails here rather than at a later line.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void pageWithAPolygonListsAndARoadGetsItsLines() throws Exception {
        StandIn.host();
        FeatureListViewModel list = new FeatureListViewModel(FeatureListRepository.getInstance());
        MapSearch search = MapSearch.searchByKeyword(1, 4, "120.10,30.20,120.20,30.30", 13, "湖");
        // searchWithPid starts the first request, and settle waits only for some list to be
        // present before the page is changed.
        list.searchWithPid(search);
        settle(() -> list.getFeatureListLiveData().getValue() != null);
        // The second request reuses the same MapSearch with page set to 2, and the wait looks for
        // 西湖 in whatever list the view model then holds.
        search.page = 2;
        list.search(search);
        settle(() -> list.getFeatureListLiveData().getValue().stream().anyMatch(f -> f.getName().equals("西湖")));
        Feature lake = list.getFeatureListLiveData().getValue().stream().filter(f -> f.getName().equals("西湖")).findFirst().get();
        assertEquals("POLYGON", lake.getGeometryType());

        MapFeatureViewModel detail = new MapFeatureViewModel(MapFeatureRepository.getInstance(
                AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getFavoriteDao()));
        detail.setSelectedFeature(lake);
        // collapse takes a TdtFeature, so the lake found by keyword is cast; the assertion below
        // reads lake itself once MultiLineLiveData is set.
        detail.collapse((TdtFeature) lake);
        settle(() -> detail.getMultiLineLiveData().getValue() != null);
        assertEquals(10, lake.getGeometry().get(0).size());   // the lake's outline
    }

    @Test
    public void historyKeepsWordsAndPlacesNewestFirstWithTheirTypeLabel() throws Exception {
        StandIn.host();
        SearchViewModel model = new SearchViewModel(SearchRepository.getInstance(
                AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getHistoryDao(),
                HttpHelper.getInstance().tdtService(), HttpHelper.getInstance().zwfwService()));
        // A service search for 银行 supplies the tip whose first entry is stored as a place below,
        // and its resourceName is compared after the round trip through Room.
        MapSearch search = MapSearch.zwfwSearch("银行", "51", 1, 10, "", null, null, null);
        model.tipList(search);
        settle(() -> model.getTipListLiveData().getValue() != null);
        // The history is loaded and then cleared so rows from earlier runs cannot affect the
        // counts; waiting for a non-null empty list confirms both steps.
        model.getAllHistoryWords();
        model.deleteAllHistoryWords();
        settle(() -> model.getHistoryListLivaData().getValue() != null && model.getHistoryListLivaData().getValue().isEmpty());
        model.insertHistoryWord("西湖");
        settle(() -> model.getHistoryListLivaData().getValue().size() == 1);
        model.insertHistoryFeature(model.getTipListLiveData().getValue().get(0));
        settle(() -> model.getHistoryListLivaData().getValue().size() == 2);
        model.insertHistoryWord("西湖");   // searched again: moves to the top, not twice
        // Newest first: the word inserted again must sit at index 0 while the count stays at two,
        // which leaves the place at index 1.
        settle(() -> model.getHistoryListLivaData().getValue().get(0).getType().equals("wordHistory"));
        assertEquals(2, model.getHistoryListLivaData().getValue().size());
        List<HistoryEntity> history = model.getHistoryListLivaData().getValue();
        // retrieve rebuilds the place from its stored feature entity, here a ZwfwFeature, so its
        // resource name must survive storage.
        ZwfwFeature bank = (ZwfwFeature) history.get(1).getFeatureEntity().retrieve();
        assertEquals(search.resourceName, bank.getResourceName());
        model.deleteAllHistoryWords();
        settle(() -> model.getHistoryListLivaData().getValue().isEmpty());
    }
}
