/*
 * Declares the search-input screen's view and presenter pair. The presenter handles history words
 * (load, match a non-null keyword, add, delete, unsubscribe), collections and POI queries in
 * region and circle forms; the view gets word lists, empty and existing-word states, collections
 * and POI results.
 */
package cn.rensaza.map.contract;

import androidx.annotation.NonNull;

import cn.rensaza.map.BasePresenter;
import cn.rensaza.map.BaseView;
import cn.rensaza.map.data.Collection;
import cn.rensaza.map.data.TDTWord;
import cn.rensaza.map.data.remote.POIDataResult;

import java.util.List;

public class InputSearchContract {
    public interface View extends BaseView<Presenter> {

        void showHistoryWords(List<TDTWord> words);

        void showNoHistoryWords();

        void showRelatedHistoryWords(List<TDTWord> words);

        void showExistHistoryWord();

        void updateCollections(List<Collection> collectionList);

        /**
         * Both result callbacks take a success flag next to a POIDataResult and a Throwable,
         * instead of separate success and failure methods.
         */
        void showSearchResult(boolean success, POIDataResult result, Throwable throwable);

        void showPOIDatas(boolean success, POIDataResult result, Throwable throwable);
    }

    public interface Presenter extends BasePresenter {
        void loadCollections();

        void loadHistoryWords();

        boolean cancelQuery();

        void getHistoryWords(@NonNull String keyword);

        void unSubscribeGetHistoryWords();

        void deleteHistoryWords();

        void addNewHistoryWord(@NonNull TDTWord word);

        void loadPOIDatas(int postType, int datatype, int pageSize, String tk, int pageNum, String region);

        void loadPOIDatasByCode(int dataTypes, int pageSize, String searchWord, int pageNum, String city);

        /**
         * The circle variants take a center string where the others take a region or city, and
         * loadCiclePOIDatasByCode places pageSize after searchWord and takes no pageNum.
         */
        void loadCiclePOIDatas(int i, int datatype, int pageSize, String tk, int pageNum, String center);

        void loadCiclePOIDatasByCode(int i, int dataTypes, String searchWord, int pageSize, String center);
    }
}
