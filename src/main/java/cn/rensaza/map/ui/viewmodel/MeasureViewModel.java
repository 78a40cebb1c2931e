/*
 * Binds a GeneralRepository to the view-model base class and adds no state or methods.
 */
package cn.rensaza.map.ui.viewmodel;

import cn.rensaza.map.mvvm.AbsViewModel;
import cn.rensaza.map.ui.data.source.GeneralRepository;

public class MeasureViewModel extends AbsViewModel<GeneralRepository> {

    public MeasureViewModel(GeneralRepository repository) {
        super(repository);
    }
}
