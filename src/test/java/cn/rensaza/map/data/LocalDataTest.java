/*
 * Exercises program B's local SQLite storage through the repository, as the main and collection
 * presenters use it. Before each test the static singletons of the repository and local data
 * source are cleared by reflection, so a fresh repository is built on the test application.
 * Presenter results reach stub views off the main thread and are awaited by polling. The two tests
 * cover collecting and uncollecting a place, and the 20-word search history.
 */
package cn.rensaza.map.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import cn.rensaza.Latlon;
import cn.rensaza.map.Injection;
import cn.rensaza.map.R;
import cn.rensaza.map.contract.CollectionContract;
import cn.rensaza.map.contract.MainContract;
import cn.rensaza.map.data.source.LocalDataSource;
import cn.rensaza.map.data.source.Repository;
import cn.rensaza.map.presenter.CollectionPresenter;
import cn.rensaza.map.presenter.MainPresenter;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Program B's SQLite data (map.db through SqlBrite) as its presenters reach it. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    private Repository repo;
    /**
     * Set by the stub collection view each time the presenter delivers a list.
     */
    private List<Collection> shown;

    @Before
    public void freshRepository() throws Exception {
        // Clears each class's static INSTANCE field; otherwise an instance made in an earlier test
        // would be reused.
        for (Class<?> c : new Class<?>[]{Repository.class, LocalDataSource.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("INSTANCE");
            f.setAccessible(true);
            f.set(null, null);
        }
        repo = Injection.provideRepository(RuntimeEnvironment.getApplication());
    }

    /**
     * Up to 200 rounds of a 10 ms sleep followed by draining the main looper, about 2 s in all,
     * then asserts the condition.
     */
    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void collectListAndUncollectAPoint() throws Exception {
        MainContract.View main = new MainContract.View() {
            public void update(String n, String t, String u) { }
            public void setPresenter(MainContract.Presenter p) { }
            public boolean interceptBackPressed() { return false; }
        };
        MainPresenter presenter = new MainPresenter(Injection.provideSchedulerProvider(), repo, main);
        ImageView star = new ImageView(RuntimeEnvironment.getApplication());
        POI poi = new POI();
        poi.name = "West Lake";
        poi.address = "Hangzhou";
        poi.latlon = new Latlon(30.25, 120.14);
        Collection c = Collection.fromPOI(poi);

        // collect marks the collection as collected and sets the star's highlighted icon once the
        // write has finished.
        presenter.collect(c, star);
        await(() -> c.isCollected);
        assertEquals(R.drawable.icon_collect_hl, shadowOf(star.getDrawable()).getCreatedFromResId());

        CollectionPresenter list = new CollectionPresenter(Injection.provideSchedulerProvider(), repo, new CollectionContract.View() {
            public void updateCollections(List<Collection> l) { shown = l; }
            public void updateCollection(ImageView v, boolean b) { }
            public void setPresenter(CollectionContract.Presenter p) { }
            public boolean interceptBackPressed() { return false; }
        });
        list.loadCollections();
        await(() -> shown != null && shown.size() == 1);
        // The collection's word is taken from the place name by fromPOI.
        assertEquals("West Lake", shown.get(0).word);
        assertEquals(120.14, shown.get(0).lon, 1e-9);
        assertTrue(repo.isCollected(c).toBlocking().first());

        // unCollect reverses both the collected flag and the star icon.
        presenter.unCollect(c, star);
        await(() -> !c.isCollected);
        assertFalse(repo.isCollected(c).toBlocking().first());
        assertEquals(R.drawable.icon_collect_normal, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void historyWordsReplaceTheirTwinAndKeepTheNewest20() {
        // Saves word0 to word21, each with its own point. Saving word21 again with no point
        // replaces its twin instead of adding one. Only the newest 20 are kept, so word0 and word1
        // are dropped, word2 comes first and the point-less word21 is last.
        for (int i = 0; i < 22; i++) {
            repo.saveHistoryWord(new TDTWord("word" + i, new Latlon(30, 120 + i), "addr"));
        }
        repo.saveHistoryWord(new TDTWord("word21", null, "addr"));
        List<TDTWord> words = repo.readHistoryWords().toBlocking().first();
        assertEquals(20, words.size());
        assertEquals("word2", words.get(0).word);
        assertEquals("word21", words.get(19).word);
        assertEquals(null, words.get(19).latlon);
        // Of the kept words, only word10 to word19 match "word1", which gives 10.
        assertEquals(10, repo.getHistoryWords("word1").toBlocking().first().size());
    }
}
