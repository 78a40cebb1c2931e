/*
 * Declares the traffic home pair: the presenter loads, deletes and saves non-null TDTRoute
 * history, cancels a query or notifies a view pager, and the view shows routes, an empty state or
 * an existing entry.
 */
package cn.rensaza.map.contract;

import androidx.annotation.NonNull;

import cn.rensaza.map.BasePresenter;
import cn.rensaza.map.BaseView;
import cn.rensaza.map.data.TDTRoute;

import java.util.List;

public class TrafficHomeContract {
    public interface View extends BaseView<Presenter> {


        void showHistoryRoutes(List<TDTRoute> routes);

        void showNoHistoryWords();

        void showExistHistoryWord();

    }

    public interface Presenter extends BasePresenter {

        void loadHistoryRoutes();

        boolean cancelQuery();

        void deleteHistoryRoutes();

        void saveNewHistoryRoute(@NonNull TDTRoute tdtRoute);

        void notifyViewPager();
    }
}
