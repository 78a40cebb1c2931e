/*
 * Runs the map searches behind feature lists and turns each response into display features. The
 * four keyword and code searches send the same parameters to different TdtService endpoints and
 * share mapFunction for conversion. searchZwfwWithPid first resolves a catalog entry and then
 * lists its features, while searchZwfw lists features for a resource already stored in the
 * MapSearch. Every search calls cancelHttpSubscribe, then stores its own subscription in
 * mHttpDisposable and registers it with addDisposable.
 */
package cn.rensaza.map.ui.data.source;

import cn.rensaza.map.helper.RxSchedulers;
import cn.rensaza.map.mvvm.BaseRepository;
import cn.rensaza.map.network.HttpHelper;
import cn.rensaza.map.network.TdtService;
import cn.rensaza.map.network.ZwfwService;
import cn.rensaza.map.ui.data.dto.Feature;
import cn.rensaza.map.ui.data.dto.MapSearch;
import cn.rensaza.map.ui.data.dto.TdtFeature;
import cn.rensaza.map.ui.data.dto.ZwfwFeature;
import cn.rensaza.map.ui.data.pojo.TdtFeatureVo;
import cn.rensaza.map.ui.data.pojo.ZwfwCatalogVo;
import cn.rensaza.map.ui.data.pojo.ZwfwFeatureVo;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code Description} 要素Repository，负责要素列表的搜索
 */
public class FeatureListRepository extends BaseRepository {

    /**
     * volatile, so a thread that skips the lock in getInstance still sees a fully built instance.
     */
    private static volatile FeatureListRepository instance;

    public static FeatureListRepository getInstance() {
        if (instance == null) {
            synchronized (FeatureListRepository.class) {
                if (instance == null) {
                    instance = new FeatureListRepository();
                }
            }
        }
        return instance;
    }

    private TdtService rensazaService;
    private ZwfwService zwfwService;

    /**
     * Both services are taken from HttpHelper once, when the single instance is built.
     */
    private FeatureListRepository() {
        rensazaService = HttpHelper.getInstance().tdtService();
        zwfwService = HttpHelper.getInstance().zwfwService();
    }

    // ------------------------------------------------------------------------------------------
    // 地图搜索
    public void tipListByKeyword(boolean loadMore, String keyword, double distance, int pageNum, int pageSize,
                                 String bBox, DisposableSubscriber<List<Feature>> subscriber) {
        // Called before mHttpDisposable is reassigned, so it acts on the previous search's
        // subscription rather than this one.
        cancelHttpSubscribe();
        // Here mapFunction is applied after the scheduler transform, whereas searchZwfw converts
        // before it.
        mHttpDisposable = rensazaService.searchByKeyword(keyword, distance, pageNum, pageSize, bBox)
                .compose(RxSchedulers.io_main_flowable())
                .map(mapFunction)
                .subscribeWith(subscriber);
        addDisposable(mHttpDisposable);
    }

    public void tipCircleListByKeyword(boolean loadMore, String keyword, double distance, int pageNum, int pageSize,
                                       String bBox, DisposableSubscriber<List<Feature>> subscriber) {
        cancelHttpSubscribe();
        mHttpDisposable = rensazaService.circleSearchByKeyword(keyword, distance, pageNum, pageSize, bBox)
                .compose(RxSchedulers.io_main_flowable())
                .map(mapFunction)
                .subscribeWith(subscriber);
        addDisposable(mHttpDisposable);
    }

    public void tipListByCode(boolean loadMore, String keyword, double distance, int pageNum, int pageSize,
                              String bBox, DisposableSubscriber<List<Feature>> subscriber) {
        cancelHttpSubscribe();
        mHttpDisposable = rensazaService.searchByCode(keyword, distance, pageNum, pageSize, bBox)
                .compose(RxSchedulers.io_main_flowable())
                .map(mapFunction)
                .subscribeWith(subscriber);
        addDisposable(mHttpDisposable);
    }

    public void tipCircleListByCode(boolean loadMore, String keyword, double distance, int pageNum, int pageSize,
                                    String bBox, DisposableSubscriber<List<Feature>> subscriber) {
        cancelHttpSubscribe();
        mHttpDisposable = rensazaService.circleSearchByCode(keyword, distance, pageNum, pageSize, bBox)
                .compose(RxSchedulers.io_main_flowable())
                .map(mapFunction)
                .subscribeWith(subscriber);
        addDisposable(mHttpDisposable);
    }

    /**
     * Keeps response order with one TdtFeature per content entry: three entries give a three-item
     * list, and an empty content gives an empty list. A null content makes the loop throw, and Rx
     * delivers that to the subscriber's onError.
     */
    private Function<TdtFeatureVo, List<Feature>> mapFunction = vo -> {
        List<Feature> features = new ArrayList<>();
        for (TdtFeatureVo.Feature feature : vo.content) {
            features.add(new TdtFeature(
                    feature.geometry, feature.name, feature.address, feature.phone, feature.type,
                    feature.tdtFeature, feature.tcollapse));
        }
        return features;
    };

    // ------------------------------------------------------------------------------------------
    // 政务服务的搜索
    public void searchZwfwWithPid(MapSearch mapSearch,
                                  DisposableSubscriber<List<Object>> subscriber) {
        cancelHttpSubscribe();

        // 首先获取resourceId
        mHttpDisposable = zwfwService.catalog(mapSearch.pId).flatMap(vo -> {
            // Only the first catalog entry is used; an empty result throws
            // IndexOutOfBoundsException, which ends the stream in onError.
            ZwfwCatalogVo.Catalog catalog = vo.result.get(0);
            // Writes into the caller's MapSearch, so afterwards its resourceId and resourceName
            // hold the catalog's CODE_CH and NAME, which a later searchZwfw call on the same
            // object reuses.
            mapSearch.resourceId = catalog.CODE_CH;
            mapSearch.resourceName = catalog.NAME;
            // An areaCode of exactly 330000000 sends 1 as the first list argument, and any other
            // code sends 0; a null areaCode throws here.
            boolean isProvince = mapSearch.areaCode.equals("330000000");

            return zwfwService.list(isProvince ? 1 : 0, mapSearch.bounds, catalog.CODE_CH,
                    mapSearch.areaCode, mapSearch.page, mapSearch.size)
                    .map(vo1 -> vo1.result.list)
                    .observeOn(Schedulers.io())
                    .map(list -> {
                        // This mapping runs on the io scheduler because of the observeOn above.
                        // The result has two items: index 0 is the catalog's whole result list and
                        // index 1 is the List of ZwfwFeature, so subscribers must cast by
                        // position.
                        List<Object> collection = new ArrayList<>();
                        // 第一条返回的目录信息，第二条返回要素信息
                        collection.add(vo.result);
                        List<ZwfwFeature> zwfwFeatures = new ArrayList<>();
                        for (ZwfwFeatureVo.Feature feature : list) {
                            // Resource id and name come from the MapSearch fields set above, so
                            // every feature carries the catalog entry it was found under.
                            zwfwFeatures.add(new ZwfwFeature(
                                    feature.GEO, feature.NAME, feature.DZ, feature.LXDH,
                                    String.valueOf(feature.ID), mapSearch.resourceId,
                                    mapSearch.resourceName, feature.IMAGE));
                        }
                        collection.add(zwfwFeatures);
                        return collection;
                    });

        }).compose(RxSchedulers.io_main_flowable())
                .subscribeWith(subscriber);
        addDisposable(mHttpDisposable);
    }

    public void searchZwfw(MapSearch mapSearch,
                           DisposableSubscriber<List<Feature>> subscriber) {
        cancelHttpSubscribe();
        // No catalog lookup happens here: mapSearch.resourceId and resourceName must already be
        // set, for example by an earlier searchZwfwWithPid call, because every feature is stamped
        // with whatever they hold.
        boolean isProvince = mapSearch.areaCode.equals("330000000");
        mHttpDisposable = zwfwService.list(
                isProvince ? 1 : 0, mapSearch.bounds, mapSearch.resourceId,
                mapSearch.areaCode, mapSearch.page, mapSearch.size)
                .map(vo -> {
                    List<Feature> features = new ArrayList<>();
                    // A null result or list throws inside map and reaches onError; an empty list
                    // yields an empty feature list.
                    for (ZwfwFeatureVo.Feature feature : vo.result.list) {
                        features.add(new ZwfwFeature(feature.GEO, feature.NAME, feature.DZ, feature.LXDH,
                                String.valueOf(feature.ID), mapSearch.resourceId, mapSearch.resourceName, feature.IMAGE));
                    }
                    return features;
                })
                .compose(RxSchedulers.io_main_flowable())
                .subscribeWith(subscriber);
        addDisposable(mHttpDisposable);
    }
}
