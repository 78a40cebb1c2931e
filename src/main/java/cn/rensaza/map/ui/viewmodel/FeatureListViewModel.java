/*
 * Runs map feature searches described by a MapSearch and publishes the results through lazily
 * created LiveData. Both search methods first store the request, then pick a repository call from
 * source and searchType. For tdt, keyword and code searches go to a circle query around anchor
 * when searchNearby is set, and otherwise to a query within bbox. For zwfw, searchZwfw or
 * searchZwfwWithPid is called. searchWithPid also publishes catalogs and posts null on error,
 * while search only prints the error.
 */
package cn.rensaza.map.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;

import cn.rensaza.map.mvvm.AbsViewModel;
import cn.rensaza.map.ui.data.dto.Feature;
import cn.rensaza.map.ui.data.dto.MapSearch;
import cn.rensaza.map.ui.data.pojo.ZwfwCatalogVo;
import cn.rensaza.map.ui.data.source.FeatureListRepository;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

public class FeatureListViewModel extends AbsViewModel<FeatureListRepository> {
    private MutableLiveData<List<Feature>> featureListLiveData;
    private MutableLiveData<List<ZwfwCatalogVo.Catalog>> zwfwCatalogsLiveData;
    /**
     * Holds the last request passed to either search method or to setMapSearch, and getMapSearch
     * returns it.
     */
    private MapSearch mapSearch;


    public FeatureListViewModel(FeatureListRepository mRepository) {
        super(mRepository);
    }

    public MapSearch getMapSearch() {
        return mapSearch;
    }

    public void setMapSearch(MapSearch mapSearch) {
        this.mapSearch = mapSearch;
    }

    public MutableLiveData<List<ZwfwCatalogVo.Catalog>> getZwfwCatalogsLiveData() {
        if (zwfwCatalogsLiveData == null) {
            zwfwCatalogsLiveData = new MutableLiveData<>();
        }
        return zwfwCatalogsLiveData;
    }

    public MutableLiveData<List<Feature>> getFeatureListLiveData() {
        if (featureListLiveData == null) {
            featureListLiveData = new MutableLiveData<>();
        }
        return featureListLiveData;
    }

    /**
     * Posting null on error gives observers a value even when the search fails. The MapSearch
     * passed in must have non-null source and searchType, because equals is called on both.
     */
    public void searchWithPid(MapSearch mapSearch) {
        this.mapSearch = mapSearch;
        DisposableSubscriber<List<Feature>> subscriber = new DisposableSubscriber<List<Feature>>() {
            @Override
            public void onNext(List<Feature> features) {
                getFeatureListLiveData().postValue(features);
            }

            @Override
            public void onError(Throwable t) {
                getFeatureListLiveData().postValue(null);
                t.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        };
        // A source other than tdt or zwfw, or a tdt searchType other than keywordSearch or
        // codeSearch, makes no repository call and changes no LiveData.
        if (mapSearch.source.equals("tdt")) {
            if (mapSearch.searchType.equals("keywordSearch")) {
                // searchNearby switches from a bounding-box query over bbox to a circle query
                // around anchor. The keyword still comes from tkey in both cases.
                if (mapSearch.searchNearby) {
                    mRepository.tipCircleListByKeyword(mapSearch.autoGlobal, mapSearch.anchor, mapSearch.zoom, mapSearch.page, mapSearch.size, mapSearch.tkey, subscriber);
                } else {
                    mRepository.tipListByKeyword(mapSearch.autoGlobal, mapSearch.bbox, mapSearch.zoom, mapSearch.page, mapSearch.size, mapSearch.tkey, subscriber);
                }
            } else if (mapSearch.searchType.equals("codeSearch")) {
                // Code searches use the same nearby and bounding-box split but pass tcode instead
                // of tkey.
                if (mapSearch.searchNearby) {
                    mRepository.tipCircleListByCode(mapSearch.autoGlobal, mapSearch.anchor, mapSearch.zoom, mapSearch.page, mapSearch.size, mapSearch.tcode, subscriber);
                } else {
                    mRepository.tipListByCode(mapSearch.autoGlobal, mapSearch.bbox, mapSearch.zoom, mapSearch.page, mapSearch.size, mapSearch.tcode, subscriber);
                }
            }
        } else if (mapSearch.source.equals("zwfw")) {
            // The zwfw call emits one list: element 0 is the catalog list and element 1 is the
            // feature list. The two casts below rely on that order.
            mRepository.searchZwfwWithPid(mapSearch, new DisposableSubscriber<List<Object>>() {
                @Override
                public void onNext(List<Object> results) {
                    getZwfwCatalogsLiveData().postValue(((List<ZwfwCatalogVo.Catalog>) results.get(0)));
                    getFeatureListLiveData().postValue(((List<Feature>) results.get(1)));
                }

                @Override
                public void onError(Throwable t) {
                    // Both LiveData are set to null on failure, which clears any results an
                    // earlier search posted.
                    getZwfwCatalogsLiveData().postValue(null);
                    getFeatureListLiveData().postValue(null);
                    t.printStackTrace();
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Dispatches the same way as searchWithPid, with two differences. zwfw goes to searchZwfw,
     * which yields features only, and errors are printed without posting, so featureListLiveData
     * keeps its previous value.
     */
    public void search(MapSearch mapSearch) {
        this.mapSearch = mapSearch;
        DisposableSubscriber<List<Feature>> subscriber = new DisposableSubscriber<List<Feature>>() {
            @Override
            public void onNext(List<Feature> features) {
                getFeatureListLiveData().postValue(features);
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        };
        if (mapSearch.source.equals("tdt")) {
            if (mapSearch.searchType.equals("keywordSearch")) {
                if (mapSearch.searchNearby) {
                    mRepository.tipCircleListByKeyword(mapSearch.autoGlobal, mapSearch.anchor, mapSearch.zoom, mapSearch.page, mapSearch.size, mapSearch.tkey, subscriber);
                } else {
                    mRepository.tipListByKeyword(mapSearch.autoGlobal, mapSearch.bbox, mapSearch.zoom, mapSearch.page, mapSearch.size, mapSearch.tkey, subscriber);
                }
            } else if (mapSearch.searchType.equals("codeSearch")) {
                if (mapSearch.searchNearby) {
                    mRepository.tipCircleListByCode(mapSearch.autoGlobal, mapSearch.anchor, mapSearch.zoom, mapSearch.page, mapSearch.size, mapSearch.tcode, subscriber);
                } else {
                    mRepository.tipListByCode(mapSearch.autoGlobal, mapSearch.bbox, mapSearch.zoom, mapSearch.page, mapSearch.size, mapSearch.tcode, subscriber);
                }
            }
        } else if (mapSearch.source.equals("zwfw")) {
            mRepository.searchZwfw(mapSearch, new DisposableSubscriber<List<Feature>>() {
                @Override
                public void onNext(List<Feature> features) {
                    getFeatureListLiveData().postValue(features);
                }

                @Override
                public void onError(Throwable t) {
                    t.printStackTrace();
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
}
