/*
 * Exercises the favourite star and the map-tap lookup through HomeRepository and HomeViewModel
 * under Robolectric, with the Room database built from the test application. Each test starts
 * asynchronous work and then polls with settle until LiveData or a subscriber shows the end state,
 * so assertions run only after the main looper has delivered the posted results. StandIn.host()
 * runs once before either test.
 */
package cn.rensaza.map.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.rensaza.map.network.HttpHelper;
import cn.rensaza.map.ui.data.AppDatabase;
import cn.rensaza.map.ui.data.dto.Feature;
import cn.rensaza.map.ui.data.dto.TdtFeature;
import cn.rensaza.map.ui.data.entity.FavoriteEntity;
import cn.rensaza.map.ui.data.pojo.TdtGeometryVo;
import cn.rensaza.map.ui.data.source.HomeRepository;
import cn.rensaza.map.ui.viewmodel.HomeViewModel;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeFavoriteTest {

    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.host();
    }

    /**
     * Polls up to 200 times with a 25 ms sleep, about five seconds in all, idling the main looper
     * after each sleep so results posted from background threads get delivered; on timeout it
     * returns quietly and leaves the next assertion to fail.
     */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void favoriteIsStoredOnceByNameAndRemoved() throws Exception {
        // The favourite DAO comes from the Room database of the Robolectric application, so rows
        // written through the view model can be read back later with the same DAO.
        HomeRepository repository = HomeRepository.getInstance(HttpHelper.getInstance().tdtService(),
                AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getFavoriteDao());
        HomeViewModel viewModel = new HomeViewModel(repository);
        // A no-op subscriber that represents a lookup started for a place shown earlier; only its
        // disposed state is checked.
        DisposableSubscriber<List<FavoriteEntity>> earlier = new DisposableSubscriber<List<FavoriteEntity>>() {
            @Override public void onNext(List<FavoriteEntity> favorites) { }
            @Override public void onError(Throwable t) { }
            @Override public void onComplete() { }
        };
        repository.isFavorite("楼外楼", earlier);   // a place the card showed before
        TdtGeometryVo point = new TdtGeometryVo();
        point.type = "Point";
        point.coordinates = Arrays.asList(120.17, 30.25);
        TdtFeature feature = new TdtFeature(point, "西湖文化广场", "杭州市下城区", null, "公园", "f1", "c1");
        // Asking about the new name must dispose the earlier subscriber, which is checked once the
        // false answer for this name has arrived.
        viewModel.isFavorite(feature.getName());
        settle(() -> Boolean.FALSE.equals(viewModel.getFavoriteLiveData().getValue()));
        assertTrue(earlier.isDisposed());   // its query no longer posts over this place's star
        // Favouriting the same feature twice must still leave a single stored row, as the size
        // check below shows.
        viewModel.favorite(feature);
        viewModel.favorite(feature);
        settle(() -> Boolean.TRUE.equals(viewModel.getFavoriteLiveData().getValue()));
        assertTrue(viewModel.getFavoriteLiveData().getValue());
        // Room refuses queries on the main thread by default, so the read runs on its own thread;
        // join makes the result visible here, and the one-element array lets the lambda hand it
        // back.
        List<FavoriteEntity>[] stored = new List[1];
        Thread read = new Thread(() -> stored[0] = AppDatabase.getInstance().getFavoriteDao().findAllWithFeature());
        read.start();
        read.join();
        assertEquals(1, stored[0].size());
        // The address given as the third constructor argument must come back through the joined
        // feature entity.
        assertEquals("杭州市下城区", stored[0].get(0).getFeatureEntity().getAddress());
        // Removal is keyed by name, like isFavorite, and the star must fall back to false.
        viewModel.unFavorite(feature.getName());
        settle(() -> Boolean.FALSE.equals(viewModel.getFavoriteLiveData().getValue()));
        assertFalse(viewModel.getFavoriteLiveData().getValue());
    }

    @Test
    public void aTapWithNoPlaceNearEndsWithoutAnError() throws Exception {
        HomeRepository repository = HomeRepository.getInstance(HttpHelper.getInstance().tdtService(),
                AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getFavoriteDao());
        String[] end = new String[1];
        // No feature is found for this point, so the subscriber gets onComplete without onNext;
        // end stays null until a callback fires, and onComplete writes none only when nothing was
        // recorded before it.
        repository.fetchFeature("121.9,29.1,200", 15, new DisposableSubscriber<Feature>() {
            @Override public void onNext(Feature feature) { end[0] = "feature"; }
            @Override public void onError(Throwable t) { end[0] = "error"; }
            @Override public void onComplete() { if (end[0] == null) end[0] = "none"; }
        });
        settle(() -> end[0] != null);
        assertEquals("none", end[0]);
    }
}
