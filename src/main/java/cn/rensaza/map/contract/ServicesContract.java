/*
 * Declares the services pair: the presenter fetches services, a list by city and service, or a tdt
 * list with a lonlat, and the view gets an ArrayMap of ZwfwServices keyed by String, a
 * POIDataResult, or a matching failure call.
 */
package cn.rensaza.map.contract;

import android.util.ArrayMap;

import cn.rensaza.map.BasePresenter;
import cn.rensaza.map.BaseView;
import cn.rensaza.map.data.remote.POIDataResult;
import cn.rensaza.map.data.remote.ZwfwServices;

public class ServicesContract {

    public interface View extends BaseView<Presenter> {

        void loadServices(ArrayMap<String, ZwfwServices> services);

        void loadList(POIDataResult result);

        void failLoadList();

        void failLoadServices();
    }

    public interface Presenter extends BasePresenter {

        void services();

        void list(String city, String service);

        void tdtList(String service, String city, String lonlat);
    }

}
