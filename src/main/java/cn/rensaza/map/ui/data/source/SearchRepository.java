/*
 * Gives view models one place to read and write search history in the Room database and to run
 * remote searches through TdtService and ZwfwService. History is read as a Room flowable that
 * queries again when the history table changes. History writes are handed to AppExecutor.execIO
 * and return nothing. The four Tdt searches and the Zwfw search share mHttpDisposable, and each
 * calls cancelHttpSubscribe before replacing it. Reverse geocoding keeps its own
 * otherHttpDisposable, so it does not touch a search in flight. Every subscription is also passed
 * to addDisposable.
 */
package cn.rensaza.map.ui.data.source;

import androidx.room.RxRoom;

import cn.rensaza.map.AppExecutor;
import cn.rensaza.map.helper.RxSchedulers;
import cn.rensaza.map.mvvm.BaseRepository;
import cn.rensaza.map.network.TdtService;
import cn.rensaza.map.network.ZwfwService;
import cn.rensaza.map.ui.data.AppDatabase;
import cn.rensaza.map.ui.data.dao.HistoryDao;
import cn.rensaza.map.ui.data.dto.Feature;
import cn.rensaza.map.ui.data.dto.MapSearch;
import cn.rensaza.map.ui.data.dto.TdtFeature;
import cn.rensaza.map.ui.data.dto.ZwfwFeature;
import cn.rensaza.map.ui.data.entity.HistoryEntity;
import cn.rensaza.map.ui.data.pojo.TdtFeatureVo;
import cn.rensaza.map.ui.data.pojo.TdtRegionVo;
import cn.rensaza.map.ui.data.pojo.ZwfwCatalogVo;
import cn.rensaza.map.ui.data.pojo.ZwfwFeatureVo;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SearchRepository extends BaseRepository {

    /**
     * volatile makes the instance written inside the synchronized block visible, fully built, to
     * threads that read it in the unsynchronized first check.
     */
    private static volatile SearchRepository instance;

    private final static String TAG = SearchRepository.class.getSimpleName();

    /**
     * Only the first call constructs an instance; later calls return that same instance and ignore
     * their arguments. The constructor is public too, so an instance made directly is not this
     * shared one.
     */
    public static SearchRepository getInstance(HistoryDao historyDao, TdtService tdtService, ZwfwService zwfwService) {
        if (instance == null) {
            synchronized (SearchRepository.class) {
                if (instance == null) {
                    instance = new SearchRepository(historyDao, tdtService, zwfwService);
                }
            }
        }
        return instance;
    }

    private HistoryDao historyDao;
    private TdtService tdtService;
    private ZwfwService zwfwService;

    /**
     * Kept apart from mHttpDisposable so that gecodingRegion only cancels its own previous request
     * and never a running search.
     */
    private Disposable otherHttpDisposable;  //逆地址标注

    public SearchRepository(HistoryDao historyDao, TdtService tdtService, ZwfwService zwfwService) {
        this.historyDao = historyDao;
        this.tdtService = tdtService;
        this.zwfwService = zwfwService;
    }

    //历史关键字、POI
    public void getHistoryWords(DisposableSubscriber<List<HistoryEntity>> disposableSubscriber) {
        // RxRoom.createFlowable runs the callable once on subscribe and again each time Room
        // reports the "history" table invalidated, so the subscriber gets a fresh list after every
        // write to that table until it is disposed.
        Flowable<List<HistoryEntity>> flowable = RxRoom.createFlowable(AppDatabase.getInstance(), new String[]{"history"}, new Callable<List<HistoryEntity>>() {
            @Override
            public List<HistoryEntity> call() throws Exception {
                return historyDao.findAllWithFeature();
            }
        });
        // The subscriber returned by subscribeWith is passed to addDisposable, like every other
        // subscription in this class.
        addDisposable(flowable.compose(RxSchedulers.io_main_flowable()).subscribeWith(disposableSubscriber));
    }

    //插入历史关键字
    public void insertHistoryWord(HistoryEntity historyEntity) {
        // The DAO call runs inside a lambda handed to AppExecutor.execIO; this method returns
        // nothing, so a failed write never reaches the caller.
        AppExecutor.execIO(() -> historyDao.insertWordWithCheck(historyEntity));
    }

    //插入历史POI
    public void insetHistoryFeature(HistoryEntity historyEntity) {
        // This is the same hand-off as insertHistoryWord but through insertFeatureWithCheck; if
        // the write touches the history table, the flowable from getHistoryWords emits again.
        AppExecutor.execIO(() -> historyDao.insertFeatureWithCheck(historyEntity));
    }

    //清除历史
    public void deleteAllHistoryWords() {
        AppExecutor.execIO(() -> historyDao.deleteAll());
    }

    //天地图，检索关键字，圆形区域
    public void tipCircleListByKeyword(boolean type, String keyWord, double paramD, int pageNum, int pageSize, String areaCode, DisposableSubscriber<List<Feature>> disposableSubscriber) {
        // This is called while mHttpDisposable still refers to the previous search, before the
        // field is overwritten below.
        cancelHttpSubscribe();
        // mapFunction is applied after the compose step, so the conversion runs on whichever
        // thread that step leaves downstream; the subscriber receives one List<Feature> per
        // response.
        mHttpDisposable = tdtService.circleSearchByKeyword(keyWord, paramD, pageNum, pageSize, areaCode)
                .compose(RxSchedulers.io_main_flowable())
                .map(mapFunction)
                .subscribeWith(disposableSubscriber);
        addDisposable(mHttpDisposable);
    }

    //天地图，检索分类，圆形区域
    public void tipCircleListByCode(boolean type, String classCode, double radius, int pageNum, int pageSize, String areaCode, DisposableSubscriber<List<Feature>> disposableSubscriber) {
        cancelHttpSubscribe();
        // This is the same pipeline as tipCircleListByKeyword; only the service call differs,
        // taking classCode and radius.
        mHttpDisposable = tdtService.circleSearchByCode(classCode, radius, pageNum, pageSize, areaCode)
                .compose(RxSchedulers.io_main_flowable())
                .map(mapFunction)
                .subscribeWith(disposableSubscriber);
        addDisposable(mHttpDisposable);
    }

    //天地图，检索关键字，矩形区域
    public void tipListByKeyword(boolean type, String keyWord, double paramD, int pageNum, int pageSize, String areaCode, DisposableSubscriber<List<Feature>> disposableSubscriber) {
        cancelHttpSubscribe();
        // This is the same pipeline again, but through searchByKeyword instead of the circle
        // search.
        mHttpDisposable = tdtService.searchByKeyword(keyWord, paramD, pageNum, pageSize, areaCode)
                .compose(RxSchedulers.io_main_flowable())
                .map(mapFunction)
                .subscribeWith(disposableSubscriber);
        addDisposable(mHttpDisposable);
    }

    //天地图，检索分类，矩形区域
    public void tipListByCode(boolean type, String classCode, double paramD, int pageNum, int pageSize, String areaCode, DisposableSubscriber<List<Feature>> disposableSubscriber) {
        cancelHttpSubscribe();
        // This is the same pipeline through searchByCode, and it replaces whichever Tdt or Zwfw
        // search was stored in mHttpDisposable.
        mHttpDisposable = tdtService.searchByCode(classCode, paramD, pageNum, pageSize, areaCode)
                .compose(RxSchedulers.io_main_flowable())
                .map(mapFunction)
                .subscribeWith(disposableSubscriber);
        addDisposable(mHttpDisposable);
    }

    /**
     * Built once in the field initializer and shared by all four Tdt searches. It copies each
     * entry of vo.content into a TdtFeature in the same order: a content of three entries yields a
     * list of three, and an empty content yields an empty list.
     */
    private Function<TdtFeatureVo, List<Feature>> mapFunction = new Function<TdtFeatureVo, List<Feature>>() {
        @Override
        public List<Feature> apply(TdtFeatureVo vo) throws Exception {
            List<Feature> featureList = new ArrayList<>();
            for (TdtFeatureVo.Feature feature : vo.content) {
                featureList.add(new TdtFeature(feature.geometry, feature.name, feature.address, feature.phone, feature.type, feature.tdtFeature, feature.tcollapse));
            }
            return featureList;
        }
    };

    //浙政务，检索POI
    public void tipListZwfw(MapSearch search, DisposableSubscriber<List<Feature>> disposableSubscriber) {
        cancelHttpSubscribe();
        mHttpDisposable = zwfwService.catalog(search.pId)   //获取POI的目录编码
                .flatMap(catalogVo -> {
                    // Only the first catalog entry is used; an empty result makes get(0) throw,
                    // and that error ends the stream at the subscriber's onError.
                    ZwfwCatalogVo.Catalog catalog = catalogVo.result.get(0);
                    // These writes change the caller's MapSearch object, so after a successful
                    // catalog lookup the caller can read resourceId and resourceName from it; the
                    // feature mapping below reads them back.
                    search.resourceId = catalog.CODE_CH;
                    search.resourceName = catalog.NAME;
                    //330000000 表示浙江省
                    int flag = search.areaCode.equals("330000000") ? 1 : 0; //为1查全省POI，为0查具体某一地区的POI
                    return zwfwService.list(flag, search.bounds, catalog.CODE_CH, search.areaCode, search.page, search.size)
                            .map(featureVo -> featureVo.result.list)
                            .observeOn(Schedulers.io())
                            .map(list -> {
                                List<Feature> featureList = new ArrayList<>();
                                for (ZwfwFeatureVo.Feature feature : list) {
                                    // ID is turned into text with String.valueOf, and every
                                    // feature in one page carries the same resourceId and
                                    // resourceName from the catalog lookup.
                                    featureList.add(new ZwfwFeature(feature.GEO, feature.NAME, feature.DZ, feature.LXDH, String.valueOf(feature.ID), search.resourceId, search.resourceName, feature.IMAGE));
                                }
                                return featureList;
                            });
                }).compose(RxSchedulers.io_main_flowable()).subscribeWith(disposableSubscriber);
        addDisposable(mHttpDisposable);
    }


    //逆地址标注
    public void gecodingRegion(double lat, double lng, DisposableSubscriber<TdtRegionVo.Region> disposableSubscriber) {
        // The previous reverse-geocoding request is disposed if it is still live, so only the
        // newest coordinates produce a result.
        if (otherHttpDisposable != null && !otherHttpDisposable.isDisposed()) {
            otherHttpDisposable.dispose();
        }
        // retry(2L) resubscribes up to two more times after a request error, so at most three
        // requests are made. It sits before map, so an empty content that makes get(0) throw is
        // not retried and goes straight to onError.
        otherHttpDisposable = tdtService.geoCodingRegion(lat, lng).retry(2L)
                .map(new Function<TdtRegionVo, TdtRegionVo.Region>() {
                    @Override
                    public TdtRegionVo.Region apply(TdtRegionVo vo) throws Exception {
                        return vo.content.get(0);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())  //线程切换到io
                .subscribeWith(disposableSubscriber);
        addDisposable(otherHttpDisposable);
    }

}
