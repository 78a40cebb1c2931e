/*
 * Checks for a newer app version. checkVersion fetches update info from the repository on the IO
 * scheduler and handles the reply on the UI scheduler. It then tells the view either to offer an
 * update or that none is needed. Only one check is live at a time, because the single subscription
 * field is cancelled before each new request and by disSubscribe; the other presenter methods do
 * nothing.
 */
package cn.rensaza.map.presenter;

import android.util.Log;

import rx.Subscriber;
import rx.Subscription;

import cn.rensaza.map.contract.SettingContract;
import cn.rensaza.map.data.remote.UpdateInfo;
import cn.rensaza.map.data.source.Repository;
import cn.rensaza.map.network.NetWork;
import cn.rensaza.map.util.schedulers.BaseSchedulerProvider;

import java.util.List;

public class SettingPresenter implements SettingContract.Presenter {
    private final Repository mRepository;
    private final SettingContract.View mView;
    private final BaseSchedulerProvider mSchedulerProvider;
    /**
     * Holds the in-flight version check; each checkVersion call replaces it.
     */
    private Subscription subscription;

    public SettingPresenter(Repository repository, SettingContract.View view, BaseSchedulerProvider schedulerProvider) {
        mRepository = repository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public boolean disSubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            return true;
        }
        return true;
    }

    @Override
    public void checkVersion(final String curVersion) {
        Log.e("current version", curVersion);
        // Cancels an earlier check so that its late reply is not delivered to the view after the
        // new request.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = mRepository.getUpdateInfo()
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Subscriber<List<UpdateInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<UpdateInfo> contentInfo) {
                        // Expects at least two entries: the first carries the version and file
                        // link, the second the change logs. Nothing reaches the view unless both
                        // report code 200.
                        UpdateInfo info = contentInfo.get(0);
                        UpdateInfo info2 = contentInfo.get(1);
                        if (info.code == 200 && info2.code == 200) {
                            String version = info.content.get(0).version;
                            String changeLog = null;
                            for (UpdateInfo.ChangeLog content : info2.content) {
                                if (content.target.equalsIgnoreCase("android")) {
                                    changeLog = content.body;
                                    break;
                                }
                            }

                            // Any difference in the version string, not just a higher version,
                            // counts as an update. The change log is cut from its first newline
                            // onward, with the newline kept; with no newline, indexOf gives -1 and
                            // max(0, -1) keeps the whole text. The download link is
                            // NetWork.tdtHost followed by the file link.
                            if (!version.equals(curVersion)) {
                                mView.update(version, changeLog != null ? changeLog.substring(Math.max(0, changeLog.indexOf("\n"))) : "", NetWork.tdtHost + info.content.get(0).file_link);
                            } else {
                                mView.noUpdate();
                            }
                        }
                    }
                });
    }

    @Override
    public void loginXunjian(String username, String password) {

    }

    @Override
    public void start() {

    }
}
