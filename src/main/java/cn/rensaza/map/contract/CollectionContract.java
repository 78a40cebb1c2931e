/*
 * Declares the collection screen's view and presenter pair: the presenter loads, collects and
 * uncollects Collection items, each change taking an ImageView, and the view receives the full
 * list or a collected flag for one ImageView.
 */
package cn.rensaza.map.contract;

import android.widget.ImageView;

import cn.rensaza.map.BasePresenter;
import cn.rensaza.map.BaseView;
import cn.rensaza.map.data.Collection;

import java.util.List;

public class CollectionContract {

    public interface View extends BaseView<Presenter> {

        void updateCollections(List<Collection> collectionList);

        void updateCollection(ImageView view, boolean isCollect);
    }

    public interface Presenter extends BasePresenter {

        void loadCollections();

        void collect(ImageView view, Collection collection);

        void unCollect(ImageView view, Collection collection);
    }

}
