/*
 * Pairs a settings presenter that checks a version by file name and logs in with a username and
 * password, with a view told of an update or none.
 */
package cn.rensaza.map.contract;

import cn.rensaza.map.BasePresenter;
import cn.rensaza.map.BaseView;

public class SettingContract {

    public interface View extends BaseView<Presenter> {

        void update(String newName, String fileUri, String version);

        void noUpdate();
    }

    public interface Presenter extends BasePresenter {

        void checkVersion(String fileName);

        void loginXunjian(String username, String psw);
    }
}
