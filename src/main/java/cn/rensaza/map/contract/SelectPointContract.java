package cn.rensaza.map.contract;

import cn.rensaza.map.BasePresenter;
import cn.rensaza.map.BaseView;

/**
 * Marker pair for the point selection screen, with no methods beyond the base interfaces.
 */
public class SelectPointContract {

    public interface View extends BaseView<Presenter> {
    }

    public interface Presenter extends BasePresenter {

    }
}
