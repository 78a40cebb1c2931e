/*
 * Backs the main screen. It checks and toggles whether a Collection is saved, painting the given
 * ImageView with the highlighted or normal icon, and it checks for a newer app version to offer
 * the view. Repository calls run on the io scheduler and results arrive on the ui scheduler. The
 * three collection operations share one subscription, so starting one cancels another still
 * running. The version check has its own subscription and runs independently, and disSubscribe
 * cancels both.
 */
package cn.rensaza.map.presenter;

import androidx.annotation.NonNull;
import android.widget.ImageView;

import rx.Subscriber;
import rx.Subscription;

import cn.rensaza.map.R;
import cn.rensaza.map.contract.MainContract;
import cn.rensaza.map.data.Collection;
import cn.rensaza.map.data.remote.UpdateInfo;
import cn.rensaza.map.data.source.Repository;
import cn.rensaza.map.network.NetWork;
import cn.rensaza.map.util.schedulers.BaseSchedulerProvider;

import java.util.List;

public class MainPresenter implements MainContract.Presenter {
    private final BaseSchedulerProvider mSchedulerProvider;
    private final Repository mRepository;
    private final MainContract.View mHomeView;
    private Subscription subscription;
    private Subscription versionSubscription;

    public MainPresenter(@NonNull BaseSchedulerProvider mSchedulerProvider,
                         @NonNull Repository mRepository,
                         @NonNull MainContract.View mHome) {
        this.mSchedulerProvider = mSchedulerProvider;
        this.mRepository = mRepository;
        this.mHomeView = mHome;
        // Binds the view to this presenter as soon as it is built.
        this.mHomeView.setPresenter(this);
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
        if (versionSubscription != null && !versionSubscription.isUnsubscribed())
            versionSubscription.unsubscribe();
        return true;
    }

    @Override
    public void isCollected(Collection c, ImageView clt) {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        subscription = mRepository
                .isCollected(c)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Boolean isCllected) {
                        // Writes the answer to both the model and the icon, so each reflects the
                        // stored state whether it is true or false.
                        c.isCollected = isCllected;
                        clt.setImageResource(isCllected ? R.drawable.icon_collect_hl : R.drawable.icon_collect_normal);
                    }
                });
    }

    @Override
    public void collect(Collection c, ImageView clt) {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        subscription =
                mRepository
                        .collect(c)
                        .subscribeOn(mSchedulerProvider.io())
                        .observeOn(mSchedulerProvider.ui())
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors are only logged, and the icon and flag keep their
                                // previous state.
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Boolean isCllected) {
                                // A successful collect sets the flag. On false the flag is left as
                                // it was, but the icon is still set to normal.
                                if (isCllected)
                                    c.isCollected = true;
                                clt.setImageResource(isCllected ? R.drawable.icon_collect_hl : R.drawable.icon_collect_normal);
                            }
                        });
    }

    @Override
    public void unCollect(Collection c, ImageView clt) {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        subscription =
                mRepository
                        .unCollect(c)
                        .subscribeOn(mSchedulerProvider.io())
                        .observeOn(mSchedulerProvider.ui())
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Boolean isCllected) {
                                if (isCllected)
                                    c.isCollected = false;
                                // The icon mapping is reversed from collect. True shows the normal
                                // icon, while false shows the highlighted one and leaves the flag
                                // unchanged.
                                clt.setImageResource(isCllected ? R.drawable.icon_collect_normal : R.drawable.icon_collect_hl);
                            }
                        });
    }

    @Override
    public void checkVersion(final String versString) {
        // Cancels only an earlier version check, so collection requests are unaffected.
        if (versionSubscription != null && !versionSubscription.isUnsubscribed())
            versionSubscription.unsubscribe();
        versionSubscription = mRepository
                .getUpdateInfo()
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
                    public void onNext(List<UpdateInfo> result) {
                        // Relies on the response list holding the update details first and the
                        // change log second. Both must report code 200 or nothing is shown.
                        UpdateInfo info = result.get(0);
                        UpdateInfo changeInfo = result.get(1);
                        if (info.code != 200 || changeInfo.code != 200)
                            return;
                        // Only the first entry of the update content is consulted, both here and
                        // for the download link.
                        String version = info.content.get(0).version;
                        String body = null;
                        // Takes the body of the first change log whose target is android, compared
                        // ignoring case. If none matches, body stays null and an empty text is
                        // sent.
                        for (UpdateInfo.ChangeLog changeLog : changeInfo.content) {
                            if (changeLog.target.equalsIgnoreCase("android")) {
                                body = changeLog.body;
                                break;
                            }
                        }
                        // Any difference from the running version string triggers the prompt,
                        // including a server version lower than the running one, because no
                        // ordering comparison is made.
                        if (!version.equals(versString)) {
                            // The text drops everything before the first newline but keeps the
                            // newline itself. For example, body "1.2\nFix map" has its newline at
                            // index 3, giving "\nFix map". With no newline, indexOf returns -1,
                            // Math.max turns it into 0, and the whole body is kept. The link is
                            // the file path appended to NetWork.tdtHost.
                            mHomeView.update(version, body != null ? body.substring(Math.max(0, body.indexOf("\n"))) : "", NetWork.tdtHost + info.content.get(0).file_link);
                        }
                    }
                });
    }
}
