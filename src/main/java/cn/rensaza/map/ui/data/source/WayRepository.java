/*
 * Stores route history through MapWayDao and reverse-geocodes a pair of points through TdtService.
 * History is read as an observable from dao.getAll, and writes go through AppExecutor.execIO. Each
 * geocoding request is kept in the shared mHttpDisposable, and cancelHttpSubscribe is called
 * before that field is replaced. The constructor is private, so getInstance is the only way to get
 * an instance, and later calls ignore their arguments.
 */
package cn.rensaza.map.ui.data.source;

import cn.rensaza.map.AppExecutor;
import cn.rensaza.map.helper.RxSchedulers;
import cn.rensaza.map.mvvm.BaseRepository;
import cn.rensaza.map.network.TdtService;
import cn.rensaza.map.ui.data.dao.MapWayDao;
import cn.rensaza.map.ui.data.entity.MapWay;
import cn.rensaza.map.ui.data.pojo.TdtRegionVo;

import com.mapbox.mapboxsdk.geometry.LatLng;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Publisher;

public class WayRepository extends BaseRepository {

    private static volatile WayRepository instance;

    /**
     * This uses double-checked locking on the volatile instance, so only the first call
     * constructs.
     */
    public static WayRepository getInstance(MapWayDao mapWayDao, TdtService tdtService){
        if (instance == null){
            synchronized (WayRepository.class){
                if (instance == null){
                    instance = new WayRepository(mapWayDao, tdtService);
                }
            }
        }
        return instance;
    }

    private MapWayDao dao;

    private TdtService tdtService;

    private WayRepository(MapWayDao dao, TdtService tdtService) {
        this.dao = dao;
        this.tdtService = tdtService;
    }

    /**
     * Subscribes the observer to dao.getAll after the io_main_observable transform and passes the
     * result to addDisposable.
     */
    public void getHistoryWays(DisposableObserver<List<MapWay>> disposableObserver) {
        addDisposable(dao.getAll()
                .compose(RxSchedulers.io_main_observable())
                .subscribeWith(disposableObserver));
    }

    /**
     * insertWithCheck runs in the lambda given to AppExecutor.execIO, and nothing reports back to
     * the caller.
     */
    public void insertHistoryWay(MapWay mapWay) {
        AppExecutor.execIO(()->dao.insertWithCheck(mapWay));
    }

    public void deleteAllHistoryWays() {
        AppExecutor.execIO(()->dao.deleteAll());
    }

    //逆地址标注
    public void gecodingRegion(double lat, double lng,double latOrigin,double lngOrigin, DisposableSubscriber<List<TdtRegionVo.Region>> disposableSubscriber) {
        cancelHttpSubscribe();
        List<LatLng> latLngList = new ArrayList<>();
        // The lat/lng point is added first and the latOrigin/lngOrigin point second, and the
        // emitted list follows this order.
        latLngList.add(new LatLng(lat,lng));
        latLngList.add(new LatLng(latOrigin,lngOrigin));

        // concatMap keeps the points' order, so the list is [origin, destination].
        // One failed request, or an empty content at get(0), fails the whole list.
        mHttpDisposable = Flowable.fromIterable(latLngList)
                .concatMap(new Function<LatLng, Publisher<TdtRegionVo.Region>>() {
                    @Override
                    public Publisher<TdtRegionVo.Region> apply(LatLng latLng) throws Exception {
                        // geoCodingRegionWithZoom takes longitude before latitude, the reverse of
                        // this method's parameters, plus a fixed 13; the first content entry of
                        // each response becomes that point's Region.
                        return tdtService.geoCodingRegionWithZoom(latLng.getLongitude(), latLng.getLatitude(), 13)
                                .map(new Function<TdtRegionVo, TdtRegionVo.Region>() {
                                    @Override
                                    public TdtRegionVo.Region apply(TdtRegionVo vo) throws Exception {
                                        return vo.content.get(0);
                                    }
                                })
                                .subscribeOn(Schedulers.io());
                    }
                }).toList()
                .toFlowable()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())  //线程切换到io
                .subscribeWith(disposableSubscriber);
        addDisposable(mHttpDisposable);
    }

}
