/*
 * Pairs a login presenter taking a username and password with a view receiving a success flag, a
 * message and a session string.
 */
package cn.rensaza.map.contract;

import cn.rensaza.map.BasePresenter;
import cn.rensaza.map.BaseView;

public class LoginContract {
    public interface View extends BaseView<Presenter> {

        void onLoginResult(boolean success, String message, String session);
    }

    public interface Presenter extends BasePresenter {

        void loginXunJian(String username, String pwd);
    }
}
