/*
 * Loads saved favorites from FavoriteRepository and posts each list the repository emits into a
 * lazily created LiveData. Callers observe getFavoriteListLiveData and call getAllFavorites to
 * start a load. Errors are printed and leave the last posted list in place.
 */
package cn.rensaza.map.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;

import cn.rensaza.map.mvvm.AbsViewModel;
import cn.rensaza.map.ui.data.entity.FavoriteEntity;
import cn.rensaza.map.ui.data.source.FavoriteRepository;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

public class FavoriteViewModel extends AbsViewModel<FavoriteRepository> {
    private MutableLiveData<List<FavoriteEntity>> favoriteListLiveData;

    public FavoriteViewModel(FavoriteRepository mRepository) {
        super(mRepository);
    }


    public MutableLiveData<List<FavoriteEntity>> getFavoriteListLiveData() {
        if (favoriteListLiveData == null){
            favoriteListLiveData = new MutableLiveData<>();
        }
        return favoriteListLiveData;
    }

    public void getAllFavorites() {
        mRepository.allFavorites(new DisposableSubscriber<List<FavoriteEntity>>() {
            @Override
            public void onNext(List<FavoriteEntity> favoriteEntities) {
                // postValue lets emissions that arrive off the main thread reach observers.
                // Several posts made before dispatch collapse so that only the last one is
                // delivered.
                getFavoriteListLiveData().postValue(favoriteEntities);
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
