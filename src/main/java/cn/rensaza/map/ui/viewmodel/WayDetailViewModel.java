/*
 * Holds two lazily created LiveData for a route-detail screen: one route Path and one Integer
 * selection. Whoever posts and whoever observes share the same instances. It makes no repository
 * calls.
 */
package cn.rensaza.map.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;

import cn.rensaza.map.mvvm.AbsViewModel;
import cn.rensaza.map.ui.data.source.GeneralRepository;

import com.amap.api.services.route.Path;

public class WayDetailViewModel extends AbsViewModel<GeneralRepository> {

    private MutableLiveData<Path> pathLiveData;
    private MutableLiveData<Integer> selectedLiveData;

    public WayDetailViewModel(GeneralRepository repository) {
        super(repository);
    }

    public MutableLiveData<Path> getPathLiveData() {
        if (pathLiveData == null) {
            pathLiveData = new MutableLiveData<>();
        }
        return pathLiveData;
    }

    public MutableLiveData<Integer> getSelectedLiveData() {
        if (selectedLiveData == null) {
            selectedLiveData = new MutableLiveData<>();
        }
        return selectedLiveData;
    }
}
