/*
 * Loads what the map needs for one selected feature and tracks whether it is a favourite.
 * getZwfwFeatureDetail and the single-feature collapse both call cancelHttpSubscribe and then
 * store their subscription in mHttpDisposable. The batch collapse is only added with
 * addDisposable. Favourite state is read through DAO streams, and writes are handed to
 * AppExecutor.execIO. One shared instance is built on the first getInstance call, and a
 * FavoriteDao passed later is ignored.
 */
package cn.rensaza.map.ui.data.source;

import cn.rensaza.map.AppExecutor;
import cn.rensaza.map.helper.ParcelableLatlngList;
import cn.rensaza.map.helper.RxSchedulers;
import cn.rensaza.map.mvvm.BaseRepository;
import cn.rensaza.map.network.HttpHelper;
import cn.rensaza.map.network.TdtService;
import cn.rensaza.map.network.ZwfwService;
import cn.rensaza.map.ui.data.dao.FavoriteDao;
import cn.rensaza.map.ui.data.dto.TdtFeature;
import cn.rensaza.map.ui.data.dto.ZwfwFeature;
import cn.rensaza.map.ui.data.entity.FavoriteEntity;
import cn.rensaza.map.ui.data.pojo.TdtCollapseVo;
import cn.rensaza.map.ui.data.pojo.ZwfwFeatureDetailVo;

import com.mapbox.mapboxsdk.geometry.LatLng;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code Description} 要素详情Repository
 */
public class MapFeatureRepository extends BaseRepository {

    private static volatile MapFeatureRepository instance;

    public static MapFeatureRepository getInstance(FavoriteDao favoriteDao) {
        if (instance == null) {
            synchronized (MapFeatureRepository.class) {
                if (instance == null) {
                    instance = new MapFeatureRepository(favoriteDao);
                }
            }
        }
        return instance;
    }

    private ZwfwService zwfwService;
    private TdtService tdtService;
    private FavoriteDao favoriteDao;
    /**
     * Holds only the newest findOne subscription, so that isFavorite can stop the previous one.
     */
    private Disposable favoriteDisposable;

    private MapFeatureRepository(FavoriteDao favoriteDao) {
        zwfwService = HttpHelper.getInstance().zwfwService();
        tdtService = HttpHelper.getInstance().tdtService();
        this.favoriteDao = favoriteDao;
    }

    // ------------------------------------------------------------------------------------------
    // 政务服务地图要素
    public void getZwfwFeatureDetail(ZwfwFeature zwfwFeature,
                                     DisposableObserver<ZwfwFeatureDetailVo> subscriber) {
        cancelHttpSubscribe();
        // The detail is looked up by the feature's own id together with the resource id it was
        // listed under.
        mHttpDisposable = zwfwService.detail(zwfwFeature.getZwfwId(), zwfwFeature.getResourceId())
                .compose(RxSchedulers.io_main_observable())
                .subscribeWith(subscriber);
        addDisposable(mHttpDisposable);
    }

    // ------------------------------------------------------------------------------------------
    // 点线、面、多面的坐标
    public void collapse(TdtFeature tdtFeature,
                         DisposableObserver<List<List<LatLng>>> subscriber) {
        cancelHttpSubscribe();
        // getTdtFeature and getTcollapse return the two values that FeatureListRepository copied
        // from the search result into the TdtFeature.
        mHttpDisposable = tdtService.collapse(tdtFeature.getTdtFeature(), tdtFeature.getTcollapse())
                .map(vo -> {
                    List<List<LatLng>> latLngLists = new ArrayList<>();

                    // Each ring becomes one ParcelableLatlngList, as Feature.setRawGeometry takes. The type field is never checked, because
                    // the three-level coordinates type already limits what can be parsed.
                    for (List<List<Double>> coordinates: vo.content.coordinates) {
                        List<LatLng> latLngs = new ParcelableLatlngList();
                        for (List<Double> coordinate: coordinates) {
                            // Each pair is [longitude, latitude] while LatLng takes latitude
                            // first: [119.712387, 29.072823] becomes LatLng(29.072823,
                            // 119.712387). A pair with fewer than two values throws and reaches
                            // onError.
                            latLngs.add(new LatLng(coordinate.get(1), coordinate.get(0)));
                        }
                        // Rings are kept in response order, one list per ring.
                        latLngLists.add(latLngs);
                    }
                    return latLngLists;
                })
                .compose(RxSchedulers.io_main_observable())
                .subscribeWith(subscriber);

        addDisposable(mHttpDisposable);
    }

    /**
     * Batch form for several features: it never calls cancelHttpSubscribe and is not stored in
     * mHttpDisposable. flatMap merges responses as they arrive, so ring order may not follow
     * tdtFeatures. toList waits for all of them, one failed request fails the whole batch, and an
     * empty input emits an empty list.
     */
    public void collapse(List<TdtFeature> tdtFeatures,
                         DisposableObserver<List<List<LatLng>>> subscriber) {
        addDisposable(Observable.fromIterable(tdtFeatures)
                .flatMap(tdtFeature-> tdtService.collapse(tdtFeature.getTdtFeature(),
                        tdtFeature.getTcollapse()))
                .toList()
                .toObservable()
                .map((list) -> {
                    List<List<LatLng>> latLngLists = new ArrayList<>();

                    for (TdtCollapseVo vo: list) {
                        for (List<List<Double>> coordinates: vo.content.coordinates) {
                            List<LatLng> latLngs = new ParcelableLatlngList();
                            for (List<Double> coordinate: coordinates) {
                                // Same [longitude, latitude] to LatLng swap as the single-feature
                                // collapse.
                                latLngs.add(new LatLng(coordinate.get(1), coordinate.get(0)));
                            }
                            latLngLists.add(latLngs);
                        }
                    }
                    return latLngLists;
                })
                .compose(RxSchedulers.io_main_observable())
                .subscribeWith(subscriber));
    }

    // ------------------------------------------------------------------------------------------
    // 收藏

    public void isFavorite(String id, DisposableSubscriber<List<FavoriteEntity>> subscriber) {
        // Only the shown feature is followed: the previous name's query stops, so it cannot
        // overwrite the state when the favourite table changes.
        if (favoriteDisposable != null) favoriteDisposable.dispose();
        favoriteDisposable = favoriteDao.findOne(id)
                .compose(RxSchedulers.io_main_flowable())
                .subscribeWith(subscriber);
        addDisposable(favoriteDisposable);
    }

    /**
     * Each call adds another subscription, and none is disposed here, unlike in isFavorite.
     */
    public void checkFavorite(DisposableSubscriber<List<FavoriteEntity>> subscriber) {
        addDisposable(favoriteDao.findAllAsync()
                .compose(RxSchedulers.io_main_flowable())
                .subscribeWith(subscriber));
    }

    /**
     * Hands insertWithCheck to AppExecutor.execIO; the method returns nothing, so the caller gets
     * no result or error from it.
     */
    public void favorite(FavoriteEntity favoriteEntity) {
        AppExecutor.execIO(() -> favoriteDao.insertWithCheck(favoriteEntity));
    }

    /**
     * Deletes by id the same way, through AppExecutor.execIO, with nothing returned.
     */
    public void unFavorite(String id) {
        AppExecutor.execIO(() -> favoriteDao.delete(id));
    }


}
