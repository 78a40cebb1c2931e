/*
 * Declares the route-list view and presenter pair. The presenter offers drive, zipped drive, walk,
 * bus-line and iShow car, walk and bus queries from origin and destination strings, plus
 * cancelQuery; the view has one failure callback shared by all queries and a typed success
 * callback for each.
 */
package cn.rensaza.map.contract;

import cn.rensaza.map.BasePresenter;
import cn.rensaza.map.BaseView;
import cn.rensaza.map.data.remote.BusLineResult;
import cn.rensaza.map.data.remote.DriveResult;
import cn.rensaza.map.data.remote.IShowBus;
import cn.rensaza.map.data.remote.IShowWalk;

import java.util.List;

public class RouteListContract {

    public interface Presenter extends BasePresenter {

        void queryDriveRoute(int nodeCount, String origin, String destination);

        void queryDriveRouteZip(String origin, String destination, String nodes, String city);

        void iShowCar(String orig, String dest);

        void iShowWalk(String orig, String dest);

        void iShowBus(String orig, String dest);

        void queryBusLine(String orig, String dest);

        void queryWalkRoute(String orig, String dest);

        boolean cancelQuery();
    }


    public interface View extends BaseView<Presenter> {

        void onRequestFailed(Throwable t);

        void onRequestDriveSuccess(int nodeCount, DriveResult result);

        void onRequestWalkSuccess(DriveResult result);

        /**
         * The zipped drive callback takes a list of DriveResult, the single drive one takes one
         * result plus nodeCount, and the walk callback also takes a DriveResult.
         */
        void onRequestDriveZipSuccess(List<DriveResult> result);

        void onIShowBus(IShowBus result);

        void onIShowWalk(IShowWalk result);

        /**
         * Receives an IShowWalk, the same type as onIShowWalk.
         */
        void onIShowCar(IShowWalk result);

        void onRequestBusLineSuccess(BusLineResult result);
    }

}
