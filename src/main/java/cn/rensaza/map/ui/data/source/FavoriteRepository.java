/*
 * Streams the favourites table to a caller: allFavorites runs findAllWithFeature again each time
 * Room reports a change to the favorite table and pushes every new full list to the subscriber.
 * One shared instance is built on the first getInstance call, and a DAO passed on any later call
 * is ignored.
 */
package cn.rensaza.map.ui.data.source;

import androidx.room.RxRoom;

import cn.rensaza.map.helper.RxSchedulers;
import cn.rensaza.map.mvvm.BaseRepository;
import cn.rensaza.map.ui.data.AppDatabase;
import cn.rensaza.map.ui.data.dao.FavoriteDao;
import cn.rensaza.map.ui.data.entity.FavoriteEntity;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * {@code Description} 收藏Repository
 */
public class FavoriteRepository extends BaseRepository {

    private static volatile FavoriteRepository instance;

    public static FavoriteRepository getInstance(FavoriteDao favoriteDao) {
        if (instance == null) {
            synchronized (FavoriteRepository.class) {
                if (instance == null) {
                    instance = new FavoriteRepository(favoriteDao);
                }
            }
        }
        return instance;
    }

    private FavoriteRepository(FavoriteDao favoriteDao) {
        this.favoriteDao = favoriteDao;
    }

    private FavoriteDao favoriteDao;

    public void allFavorites(DisposableSubscriber<List<FavoriteEntity>> subscriber) {
        // 监听favorite表，数据变化时重新查询
        addDisposable(RxRoom.createFlowable(AppDatabase.getInstance(), new String[]{"favorite"},
                new Callable<List<FavoriteEntity>>() {
            @Override
            public List<FavoriteEntity> call() throws Exception {
                // Runs when the subscription starts and again after each change, so every emission
                // is a complete list, never a diff.
                return favoriteDao.findAllWithFeature();
            }
        }).compose(RxSchedulers.io_main_flowable()).subscribeWith(subscriber));
    }
}
