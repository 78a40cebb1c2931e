/*
 * A view model over GeneralRepository that adds nothing to the base class beyond its constructor.
 */
package cn.rensaza.map.ui.viewmodel;

import cn.rensaza.map.mvvm.AbsViewModel;
import cn.rensaza.map.ui.data.source.GeneralRepository;

public class AssistViewModel extends AbsViewModel<GeneralRepository> {
    public AssistViewModel(GeneralRepository mRepository) {
        super(mRepository);
    }
}
