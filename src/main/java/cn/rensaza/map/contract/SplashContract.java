/*
 * Pairs a splash presenter exposing clearCache with a view exposing the onClearCache callback.
 */
package cn.rensaza.map.contract;

import cn.rensaza.map.BasePresenter;
import cn.rensaza.map.BaseView;

public class SplashContract {
    public interface View extends BaseView<SplashContract.Presenter> {

        void onClearCache();
    }

    public interface Presenter extends BasePresenter {

        void clearCache();
    }
}
