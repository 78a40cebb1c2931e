/*
 * Pairs an empty home view and presenter, adding nothing to BaseView and BasePresenter.
 */
package cn.rensaza.map.contract;

import cn.rensaza.map.BasePresenter;
import cn.rensaza.map.BaseView;

public class HomeContract {
    public interface Presenter extends BasePresenter {
    }

    public interface View extends BaseView<Presenter> {
    }
}
