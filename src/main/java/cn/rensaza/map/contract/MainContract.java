/*
 * Declares the main screen's pair: the presenter checks a version by file name and collects,
 * uncollects or tests a Collection with an ImageView, while the view receives update details.
 */
package cn.rensaza.map.contract;

import android.widget.ImageView;

import cn.rensaza.map.BasePresenter;
import cn.rensaza.map.BaseView;
import cn.rensaza.map.data.Collection;

public class MainContract {
    public interface View extends BaseView<Presenter> {

        void update(String newName, String fileType, String fileUri);
    }

    public interface Presenter extends BasePresenter {

        void checkVersion(String fileName);

        void collect(Collection collection, ImageView imageView);

        void unCollect(Collection collection, ImageView imageView);

        void isCollected(Collection collection, ImageView typeLabel);
    }
}
