/*
 * Holds the map-feature state for one screen: the current search, a long-keyed array of features
 * being shown, an icon image name and the selected feature. It also owns three lazily created
 * LiveData channels. Requests go to MapFeatureRepository with RxJava observers or subscribers, and
 * their callbacks post results to those LiveData, so UI observers receive them on the main thread.
 * The callbacks of collapse and checkFavorite read selectedFeature when the result arrives, not
 * when the request is made, so the selection decides where their results go. Errors are printed,
 * or dropped in isFavorite, and leave the LiveData unchanged.
 */
package cn.rensaza.map.ui.viewmodel;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.MutableLiveData;

import cn.rensaza.map.mvvm.AbsViewModel;
import cn.rensaza.map.ui.data.dto.Feature;
import cn.rensaza.map.ui.data.dto.MapSearch;
import cn.rensaza.map.ui.data.dto.TdtFeature;
import cn.rensaza.map.ui.data.dto.ZwfwFeature;
import cn.rensaza.map.ui.data.entity.FavoriteEntity;
import cn.rensaza.map.ui.data.pojo.ZwfwFeatureDetailVo;
import cn.rensaza.map.ui.data.source.MapFeatureRepository;

import com.mapbox.mapboxsdk.geometry.LatLng;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

public class MapFeatureViewModel extends AbsViewModel<MapFeatureRepository> {

    private MapSearch mapSearch;
    /**
     * Created with the object and never reassigned here, so callers of getShowFeatureArray read
     * and change this same instance.
     */
    private LongSparseArray<Feature> showFeatureArray = new LongSparseArray<>();
    private String iconImage;
    /**
     * Compared by reference in collapse and read by checkFavorite at emission time, so changing it
     * mid-request changes where those results go.
     */
    private Feature selectedFeature;

    private MutableLiveData<ZwfwFeatureDetailVo> featureDetailLiveData;
    private MutableLiveData<List<List<LatLng>>> multiLineLiveData;
    private MutableLiveData<Boolean> favoriteLiveData;

    public MapFeatureViewModel(MapFeatureRepository repository) {
        super(repository);
    }

    public MapSearch getMapSearch() {
        return mapSearch;
    }

    public LongSparseArray<Feature> getShowFeatureArray() {
        return showFeatureArray;
    }

    public void setMapSearch(MapSearch mapSearch) {
        this.mapSearch = mapSearch;
    }

    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public Feature getSelectedFeature() {
        return selectedFeature;
    }

    public void setSelectedFeature(Feature selectedFeature) {
        this.selectedFeature = selectedFeature;
    }

    /**
     * Created on first access so every observer and poster shares one instance; the other LiveData
     * getters in these view models follow the same pattern.
     */
    public MutableLiveData<ZwfwFeatureDetailVo> getFeatureDetailLiveData() {
        if (featureDetailLiveData == null) {
            featureDetailLiveData = new MutableLiveData<>();
        }
        return featureDetailLiveData;
    }

    public MutableLiveData<List<List<LatLng>>> getMultiLineLiveData() {
        if (multiLineLiveData == null) {
            multiLineLiveData = new MutableLiveData<>();
        }
        return multiLineLiveData;
    }

    public MutableLiveData<Boolean> getFavoriteLiveData() {
        if (favoriteLiveData == null) {
            favoriteLiveData = new MutableLiveData<>();
        }
        return favoriteLiveData;
    }

    public void getZwfwFeatureDetail(ZwfwFeature feature) {
        mRepository.getZwfwFeatureDetail(feature, new DisposableObserver<ZwfwFeatureDetailVo>() {
            @Override
            public void onNext(ZwfwFeatureDetailVo featureDetailVo) {
                // 设置详情数据源，并更新UI
                getFeatureDetailLiveData().postValue(featureDetailVo);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void collapse(TdtFeature tdtFeature) {
        mRepository.collapse(tdtFeature, new DisposableObserver<List<List<LatLng>>>() {
            @Override
            public void onNext(List<List<LatLng>> lists) {
                // The feature keeps the new geometry even when it is no longer selected, so
                // reselecting it later finds the expanded lines already set.
                tdtFeature.setRawGeometry(lists);
                // Example: the user selects feature A, then B before A's geometry loads; A is
                // updated silently, and B's lines stay on screen because A != B.
                if (selectedFeature == tdtFeature) {
                    getMultiLineLiveData().postValue(lists);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void checkFavorite() {
        // 检测要素是否被收藏
        mRepository.checkFavorite(new DisposableSubscriber<List<FavoriteEntity>>() {
            @Override
            public void onNext(List<FavoriteEntity> favoriteEntities) {
                boolean isFavorite = false;
                if (selectedFeature != null) {
                    String featureName = selectedFeature.getName();
                    for (FavoriteEntity favorite : favoriteEntities) {
                        // Exact, case-sensitive name match: a selected "Library" matches only an
                        // entry whose name is exactly "Library"; getFName is called on every entry
                        // until a match.
                        if (favorite.getFName().equals(featureName)) {
                            isFavorite = true;
                            break;
                        }
                    }
                    getFavoriteLiveData().postValue(isFavorite);
                } else {
                    // With no selected feature the answer is always false, without scanning the
                    // list.
                    getFavoriteLiveData().postValue(isFavorite);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void isFavorite(String featureName) {
        // 检测要素是否被收藏
        mRepository.isFavorite(featureName, new DisposableSubscriber<List<FavoriteEntity>>() {
            @Override
            public void onNext(List<FavoriteEntity> favoriteEntities) {
                // Any non-empty result counts as favorited; matching by name is left to the
                // repository query.
                getFavoriteLiveData().postValue(!favoriteEntities.isEmpty());
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void favorite(Feature feature) {
        // Stores a new entity built from the whole feature, while unFavorite takes only the name,
        // so the two are paired by name.
        mRepository.favorite(new FavoriteEntity(feature));
    }

    public void unFavorite(String featureName) {
        mRepository.unFavorite(featureName);
    }


}
