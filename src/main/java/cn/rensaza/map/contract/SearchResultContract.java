/*
 * Declares the search-result pair: the presenter loads POI data by keyword or by code and zwfw
 * data by name or lonLat and radius, and the view shows POIData lists.
 */
package cn.rensaza.map.contract;

import cn.rensaza.map.BasePresenter;
import cn.rensaza.map.BaseView;
import cn.rensaza.map.data.remote.POIData;

import java.util.List;

public class SearchResultContract {
    public interface View extends BaseView<Presenter> {
        void showPOIData(List<POIData> poiDatas);

        void showPOIDataOnRegionChange(List<POIData> poiDatas);
    }

    public interface Presenter extends BasePresenter {
        /**
         * Both POI loaders take an isOriginal flag and a center string beside their region or city
         * filter, and the view has a separate callback for region changes.
         */
        void loadPOIData(boolean isOriginal, int postType, int datatype, String tk, int pageNum, String where, String center);

        void loadZwfwDatas(String name, String city, int queryType, int pageNum);

        void loadZwfwTDTData(String searchWord, String city, String lonLat, int radius);

        void loadPOIDataByCode(boolean isOriginal, int dataTypes, int pageSize, String searchWord, int pageNum, String city, String center);
    }
}
