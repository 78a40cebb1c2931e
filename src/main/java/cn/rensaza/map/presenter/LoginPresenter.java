/*
 * Sends a username and password to the repository's login request on the io scheduler and reports
 * the outcome to the view on the ui scheduler.
 */
package cn.rensaza.map.presenter;

import rx.Subscriber;
import rx.Subscription;

import cn.rensaza.map.contract.LoginContract;
import cn.rensaza.map.data.remote.XunJianLoginResult;
import cn.rensaza.map.data.source.Repository;
import cn.rensaza.map.util.schedulers.BaseSchedulerProvider;

public class LoginPresenter implements LoginContract.Presenter {
    private final BaseSchedulerProvider mSchedulerProvider;
    private final Repository mRepository;
    private final LoginContract.View mView;
    /**
     * Holds the current login request. A new login or disSubscribe cancels it.
     */
    private Subscription subscription;

    public LoginPresenter(Repository mRepository, LoginContract.View mView, BaseSchedulerProvider mSchedulerProvider) {
        this.mRepository = mRepository;
        this.mView = mView;
        this.mSchedulerProvider = mSchedulerProvider;
    }

    @Override
    public void start() {

    }

    @Override
    public void subscribe() {
    }

    @Override
    public boolean disSubscribe() {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        // Always returns false, whether or not a request was cancelled.
        return false;
    }

    @Override
    public void loginXunJian(final String username, final String password) {
        // Cancels any earlier login first, so only the latest attempt can reach onLoginResult.
        disSubscribe();
        subscription = mRepository.loginXunJian(username, password)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Subscriber<XunJianLoginResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed request is reported to the view as a rejected login, with no
                        // credentials.
                        mView.onLoginResult(false, null, null);
                    }

                    @Override
                    public void onNext(XunJianLoginResult result) {
                        // Only the exact string "success" counts. Anything else, including a
                        // different letter case, is reported as a failed login, and the
                        // credentials are withheld.
                        if (result.result.equals("success"))
                            mView.onLoginResult(true,username, password);
                        else
                            mView.onLoginResult(false, null, null);
                    }
                });
    }
}
