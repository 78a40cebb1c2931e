/*
 * Runs the search screen: it loads, stores and clears history entries, runs tip-list searches and
 * remembers an area code from reverse geocoding. tipList reads areaCode, which only gecodingRegion
 * sets, and it does so asynchronously; until that emits, searches use a default code. Results flow
 * from SearchRepository subscribers into lazily created LiveData that the UI observes. Errors are
 * printed or ignored and post nothing.
 */
package cn.rensaza.map.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;

import cn.rensaza.map.mvvm.AbsViewModel;
import cn.rensaza.map.ui.data.dto.Feature;
import cn.rensaza.map.ui.data.dto.MapSearch;
import cn.rensaza.map.ui.data.entity.HistoryEntity;
import cn.rensaza.map.ui.data.pojo.TdtRegionVo;
import cn.rensaza.map.ui.data.source.SearchRepository;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

public class SearchViewModel extends AbsViewModel<SearchRepository> {

    private MutableLiveData<Feature> anchorLiveData;
    private MutableLiveData<List<HistoryEntity>> historyListLivaData;
    private MutableLiveData<List<Feature>> tipListLiveData;

    /**
     * Null until gecodingRegion's subscriber receives a region, then replaced by that region's pac
     * on every emission.
     */
    private String areaCode;

    public SearchViewModel(SearchRepository repository) {
        super(repository);
    }

    public MutableLiveData<Feature> getAnchorLiveData() {
        if (anchorLiveData == null) {
            anchorLiveData = new MutableLiveData<>();
        }
        return anchorLiveData;
    }

    public MutableLiveData<List<HistoryEntity>> getHistoryListLivaData() {
        if (historyListLivaData == null) {
            historyListLivaData = new MutableLiveData<>();
        }
        return historyListLivaData;
    }

    public MutableLiveData<List<Feature>> getTipListLiveData() {
        if (tipListLiveData == null) {
            tipListLiveData = new MutableLiveData<>();
        }
        return tipListLiveData;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void getAllHistoryWords() {
        mRepository.getHistoryWords(new DisposableSubscriber<List<HistoryEntity>>() {
            @Override
            public void onNext(List<HistoryEntity> historyEntities) {
                getHistoryListLivaData().postValue(historyEntities);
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

    public void insertHistoryWord(String word) {
        mRepository.insertHistoryWord(new HistoryEntity(word));
    }

    public void insertHistoryFeature(Feature feature) {
        mRepository.insetHistoryFeature(new HistoryEntity(feature));
    }

    public void updateHistory(HistoryEntity history) {
         // Re-inserts an existing entry through the insert path that matches its type string.
         // Types other than "wordHistory" or "featureHistory" are ignored. getType must not return
         // null, since equals is called on it.
         if (history.getType().equals("wordHistory")) {
             mRepository.insertHistoryWord(history);
         } else if(history.getType().equals("featureHistory")) {
             mRepository.insetHistoryFeature(history);
         }
    }

    public void deleteAllHistoryWords() {
        mRepository.deleteAllHistoryWords();
    }


    public void  tipList(MapSearch mapSearch) {
        // Writes into the caller's MapSearch, so that object keeps the area code afterwards. The
        // default literal applies while no region has been resolved.
        mapSearch.areaCode = areaCode == null ? "330000000" : areaCode;
        // Raw type, so this one subscriber can be handed to every repository call below; each
        // emitted list replaces the tip list.
        DisposableSubscriber subscriber = new DisposableSubscriber<List<Feature>>() {
            @Override
            public void onNext(List<Feature> features) {
                getTipListLiveData().postValue(features);
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        };
        // source and searchType must be non-null. "tdt" picks keyword (tkey) or code (tcode)
        // search by searchType, then a circle around anchor when searchNearby, else bbox; tdt with
        // codeSearch and nearby calls tipCircleListByCode. "zwfw" passes the whole MapSearch. Any
        // other value subscribes nothing and leaves the tip list as it was.
        if (mapSearch.source.equals("tdt")) {
            if (mapSearch.searchType.equals("keywordSearch")) {
                if (mapSearch.searchNearby) {
                    mRepository.tipCircleListByKeyword(
                            mapSearch.autoGlobal, mapSearch.anchor, mapSearch.zoom,
                            mapSearch.page, mapSearch.size, mapSearch.tkey, subscriber);
                } else {
                    mRepository.tipListByKeyword(mapSearch.autoGlobal, mapSearch.bbox, mapSearch.zoom,
                            mapSearch.page, mapSearch.size, mapSearch.tkey, subscriber);
                }
            }
            else if (mapSearch.searchType.equals("codeSearch")) {
                if (mapSearch.searchNearby) {
                    mRepository.tipCircleListByCode(mapSearch.autoGlobal, mapSearch.anchor, mapSearch.zoom,
                            mapSearch.page, mapSearch.size, mapSearch.tcode, subscriber);
                } else {
                    mRepository.tipListByCode(mapSearch.autoGlobal, mapSearch.bbox, mapSearch.zoom,
                            mapSearch.page, mapSearch.size, mapSearch.tcode, subscriber);
                }
            }
        }
        else if (mapSearch.source.equals("zwfw")) {
            mRepository.tipListZwfw(mapSearch, subscriber);
        }
    }

    /**
     * Takes longitude first, then latitude; on error the previous areaCode stays in place.
     */
    public void gecodingRegion(double lng, double lat) {
       mRepository.gecodingRegion(lng, lat, new DisposableSubscriber<TdtRegionVo.Region>() {
           @Override
           public void onNext(TdtRegionVo.Region region) {
               areaCode = region.pac;
           }

           @Override
           public void onError(Throwable t) {

           }

           @Override
           public void onComplete() {

           }
       });
    }

}
