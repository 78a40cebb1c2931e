/*
 * Clears cached map data from the splash screen. clearCache deletes the TDT_zhejiang folder under
 * external storage on the IO scheduler, then calls the view's onClearCache on the UI scheduler.
 * subscribe and disSubscribe both cancel a pending clear.
 */
package cn.rensaza.map.presenter;

import android.os.Environment;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func0;

import cn.rensaza.map.contract.SplashContract;
import cn.rensaza.map.data.source.Repository;
import cn.rensaza.map.util.Utils;
import cn.rensaza.map.util.schedulers.BaseSchedulerProvider;

import java.io.File;

public class SplashPresenter implements SplashContract.Presenter {
    private final Repository mRepository;
    private final SplashContract.View mView;
    private final BaseSchedulerProvider mSchedulerProvider;
    private Subscription subscription;

    public SplashPresenter(Repository repository, SplashContract.View view, BaseSchedulerProvider schedulerProvider) {
        mRepository = repository;
        mView = view;
        this.mSchedulerProvider = schedulerProvider;
    }

    @Override
    public void clearCache() {
        // defer runs the deletion only at subscription time, so it happens on the IO thread rather
        // than on the caller's thread.
        subscription = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return Observable.just(Utils.deleteFile(new File(Environment.getExternalStorageDirectory(), "TDT_zhejiang")));
            }
        })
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
                    public void onNext(Boolean b) {
                        // The view is told the cache is cleared whatever the boolean result of the
                        // deletion; an exception goes to onError instead, and the view is not
                        // called.
                        mView.onClearCache();
                    }
                });
    }

    @Override
    public void subscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public boolean disSubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Returns false whether or not a clear was cancelled.
        return false;
    }

    @Override
    public void start() {

    }
}
