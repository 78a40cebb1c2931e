/*
 * A view model over GeneralRepository that adds nothing to the base class beyond its constructor.
 */
package cn.rensaza.map.ui.viewmodel;

import cn.rensaza.map.mvvm.AbsViewModel;
import cn.rensaza.map.ui.data.source.GeneralRepository;

public class AboutViewModel extends AbsViewModel<GeneralRepository> {
    public AboutViewModel(GeneralRepository mRepository) {
        super(mRepository);
    }
}
