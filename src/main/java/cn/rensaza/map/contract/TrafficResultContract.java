/*
 * Pairs a traffic-result presenter, which fetches buses, computes a bus line from segments and
 * resets, with a view that shows a bus and draws Latlon points.
 */
package cn.rensaza.map.contract;

import android.view.ViewGroup;

import cn.rensaza.Latlon;
import cn.rensaza.map.BasePresenter;
import cn.rensaza.map.BaseView;
import cn.rensaza.map.data.remote.Bus;
import cn.rensaza.map.data.remote.BusLineResult;

import java.util.ArrayList;

public class TrafficResultContract {
    public interface View extends BaseView<Presenter> {

        void getBus(ViewGroup root, String sourceName, String destName, Bus bus);

        void drawBusLine(ArrayList<Latlon> intResults);
    }

    public interface Presenter extends BasePresenter {

        /**
         * Takes a search string, while the view's getBus takes source and destination names and a
         * Bus.
         */
        void getBus(ViewGroup root, String origin, String dest, String search);

        void computeBusLine(BusLineResult.Segment[] segments);

        void reset();
    }
}
