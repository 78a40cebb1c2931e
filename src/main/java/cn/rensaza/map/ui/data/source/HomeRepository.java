package cn.rensaza.map.ui.data.source;

import cn.rensaza.map.AppExecutor;
import cn.rensaza.map.helper.RxSchedulers;
import cn.rensaza.map.mvvm.BaseRepository;
import cn.rensaza.map.network.TdtService;
import cn.rensaza.map.ui.data.dao.FavoriteDao;
import cn.rensaza.map.ui.data.dto.Feature;
import cn.rensaza.map.ui.data.dto.TdtFeature;
import cn.rensaza.map.ui.data.entity.FavoriteEntity;
import cn.rensaza.map.ui.data.pojo.TdtFeatureVo;

import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

/**
 * {@code Description} HomeRepository，负责要素查询与收藏管理
 */
public class HomeRepository extends BaseRepository {

    private static volatile HomeRepository instance;

    /**
     * Lazy double-checked singleton. The service and dao from the first call are kept; later
     * arguments are ignored.
     */
    public static HomeRepository getInstance(TdtService tdtService, FavoriteDao favoriteDao) {
        if (instance == null) {
            synchronized (HomeRepository.class) {
                if (instance == null) {
                    instance = new HomeRepository(tdtService, favoriteDao);
                }
            }
        }
        return instance;
    }

    private HomeRepository(TdtService tdtService, FavoriteDao favoriteDao) {
        this.tdtService = tdtService;
        this.favoriteDao = favoriteDao;
    }

    private FavoriteDao favoriteDao;

    private TdtService tdtService;
    private Disposable favoriteDisposable;

    public void fetchFeature(String keyword, double distance,
                             DisposableSubscriber<Feature> subscriber) {
        cancelHttpSubscribe();
        // Page 1 with page size 1 and no bounding box: only the first hit within distance is
        // wanted. With no hit the stream completes without a feature. A null content list throws
        // and reaches onError.
        mHttpDisposable = tdtService.circleSearchByKeyword(keyword, distance, 1, 1, null)
                .filter(vo -> !vo.content.isEmpty())
                .map(vo -> {
                    // Any entries after the first are ignored.
                    TdtFeatureVo.Feature feature = vo.content.get(0);
                    return new TdtFeature(feature.geometry, feature.name, feature.address,
                            feature.phone, feature.type, feature.tdtFeature, feature.tcollapse);
                })
                .compose(RxSchedulers.io_main_flowable())
                .subscribeWith(subscriber);
        addDisposable(mHttpDisposable);
    }

    // ------------------------------------------------------------------------------------------
    // 收藏

    public void isFavorite(String id, DisposableSubscriber<List<FavoriteEntity>> subscriber) {
        // Only the place on the card is followed: the previous place's query stops, so it cannot
        // overwrite the state when the favourite table changes.
        if (favoriteDisposable != null) favoriteDisposable.dispose();
        // The result is a list, so a favorite that is absent shows up as an empty list rather than
        // as an error.
        favoriteDisposable = favoriteDao.findOne(id)
                .compose(RxSchedulers.io_main_flowable())
                .subscribeWith(subscriber);
        addDisposable(favoriteDisposable);
    }

    public void checkFavorite(DisposableSubscriber<List<FavoriteEntity>> subscriber) {
        addDisposable(favoriteDao.findAllAsync()
                .compose(RxSchedulers.io_main_flowable())
                .subscribeWith(subscriber));
    }

    public void favorite(FavoriteEntity favoriteEntity) {
        // Runs on the IO executor and returns at once. Callers see the outcome only through the
        // favorite queries, not from this call.
        AppExecutor.execIO(() -> favoriteDao.insertWithCheck(favoriteEntity));
    }

    public void unFavorite(String id) {
        AppExecutor.execIO(() -> favoriteDao.delete(id));
    }


}
