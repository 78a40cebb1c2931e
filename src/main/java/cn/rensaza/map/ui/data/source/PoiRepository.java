/*
 * Looks up a single keyword match within a distance: fetchFeature asks for one hit, turns the
 * first entry into a TdtFeature and sends it to the subscriber. Each call runs cancelHttpSubscribe
 * before storing its own subscription in mHttpDisposable.
 */
package cn.rensaza.map.ui.data.source;

import cn.rensaza.map.helper.RxSchedulers;
import cn.rensaza.map.mvvm.BaseRepository;
import cn.rensaza.map.network.HttpHelper;
import cn.rensaza.map.network.TdtService;
import cn.rensaza.map.ui.data.dto.TdtFeature;
import cn.rensaza.map.ui.data.pojo.TdtFeatureVo;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * {@code Description} Poi Repository
 */
public class PoiRepository extends BaseRepository {

    private static volatile PoiRepository instance;

    public static PoiRepository getInstance() {
        if (instance == null) {
            synchronized (PoiRepository.class) {
                if (instance == null) {
                    instance = new PoiRepository();
                }
            }
        }
        return instance;
    }


    private TdtService tdtService;

    /**
     * The service is taken from HttpHelper once, when the shared instance is built.
     */
    private PoiRepository() {
        tdtService = HttpHelper.getInstance().tdtService();
    }

    public void fetchFeature(String keyword, double distance,
                             DisposableSubscriber<TdtFeature> subscriber) {
        cancelHttpSubscribe();
        // Page 1, page size 1 and no bounding box, so at most one entry is requested.
        mHttpDisposable = tdtService.circleSearchByKeyword(keyword, distance, 1, 1, null)
                .compose(RxSchedulers.io_main_flowable())
                .map(vo -> {
                    if (!vo.content.isEmpty()) {
                        // Any entries after the first are ignored.
                        TdtFeatureVo.Feature feature = vo.content.get(0);
                        return new TdtFeature(feature.geometry, feature.name, feature.address,
                                feature.phone, feature.type, feature.tdtFeature, feature.tcollapse);
                    } else {
                        return null;
                    }
                })
                .subscribeWith(subscriber);
        addDisposable(mHttpDisposable);
    }
}
