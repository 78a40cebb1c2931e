/*
 * Tracks a clicked map feature and whether it is a favorite, using HomeRepository. fetchFeature
 * posts the feature, checkFavorite compares its name against every stored favorite, and isFavorite
 * asks the repository by name; the last two post to favoriteLiveData. favorite, favority and
 * unFavorite hand changes to the repository without posting a new favorite state.
 */
package cn.rensaza.map.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;

import cn.rensaza.map.mvvm.AbsViewModel;
import cn.rensaza.map.ui.data.dto.Feature;
import cn.rensaza.map.ui.data.entity.FavoriteEntity;
import cn.rensaza.map.ui.data.entity.FeatureEntity;
import cn.rensaza.map.ui.data.source.HomeRepository;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

public class HomeViewModel extends AbsViewModel<HomeRepository> {
    private MutableLiveData<Boolean> favoriteLiveData;
    private MutableLiveData<Feature> clickedFeatureLiveData;

    public HomeViewModel(HomeRepository mRepository) {
        super(mRepository);
    }


    public MutableLiveData<Feature> getClickedFeatureLiveData() {
        if(clickedFeatureLiveData == null){
            clickedFeatureLiveData = new MutableLiveData<>();
        }
        return clickedFeatureLiveData;
    }

    public MutableLiveData<Boolean> getFavoriteLiveData() {
        if (favoriteLiveData == null) {
            favoriteLiveData = new MutableLiveData<>();
        }
        return favoriteLiveData;
    }

    public void fetchFeature(String id, double zoom) {
        mRepository.fetchFeature(id, zoom, new DisposableSubscriber<Feature>() {
            @Override
            public void onNext(Feature feature) {
                // A null feature posts nothing, so the previously clicked feature stays current.
                if (feature != null) {
                    getClickedFeatureLiveData().postValue(feature);
                }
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


    /**
     * Reads the clicked feature with getValue, which returns only a value already dispatched. A
     * feature posted but not yet delivered is therefore not seen, and if no feature has been set,
     * false is posted.
     */
    public void checkFavorite() {
        mRepository.checkFavorite(new DisposableSubscriber<List<FavoriteEntity>>() {
            @Override
            public void onNext(List<FavoriteEntity> favoriteEntities) {
                if (getClickedFeatureLiveData().getValue() != null) {
                    String feaName = getClickedFeatureLiveData().getValue().getName();
                    boolean isFavority = false;
                    for (FavoriteEntity item : favoriteEntities) {
                        // Matches on name only, so different features that share a name count as
                        // the same favorite. For favorites named Park and Museum and a clicked
                        // feature named Museum, the loop stops at the second item and posts true.
                        if (item.getFName().equals(feaName)) {
                            isFavority = true;
                            break;
                        }
                    }
                    getFavoriteLiveData().postValue(isFavority);
                } else {
                    getFavoriteLiveData().postValue(false);
                }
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

    public void isFavorite(String name) {
        mRepository.isFavorite(name,new DisposableSubscriber<List<FavoriteEntity>>() {
            @Override
            public void onNext(List<FavoriteEntity> entities) {
                // Any non-empty result for the name counts as favorited. Errors are ignored and
                // post nothing.
                getFavoriteLiveData().postValue(!entities.isEmpty());
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Both overloads wrap their argument in a FavoriteEntity before saving it; favority takes a
     * FeatureEntity instead of a Feature.
     */
    public void favorite(Feature feature){
        mRepository.favorite(new FavoriteEntity(feature));
    }
    public void favority(FeatureEntity feature){
        mRepository.favorite(new FavoriteEntity(feature));
    }

    /**
     * Removes a favorite by feature name, matching the name-based comparison used in
     * checkFavorite.
     */
    public void unFavorite(String feaName){
        mRepository.unFavorite(feaName);
    }
}
