/*
 * Drives the route history on the traffic home screen. subscribe loads saved routes from the
 * repository on the IO scheduler and shows them, with a label chosen by whether the list is empty.
 * Reads are held in a CompositeSubscription that is cleared before each load and on disSubscribe,
 * so at most one read stays live. Because clear is used rather than unsubscribe, the presenter can
 * be subscribed again. Saving and deleting routes go straight to the repository without refreshing
 * the shown list.
 */
package cn.rensaza.map.presenter;

import androidx.annotation.NonNull;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import cn.rensaza.map.contract.TrafficHomeContract;
import cn.rensaza.map.data.TDTRoute;
import cn.rensaza.map.data.source.Repository;
import cn.rensaza.map.util.schedulers.BaseSchedulerProvider;

import java.util.List;

public class TrafficHomePresenter implements TrafficHomeContract.Presenter {
    private static final String tag = "trafficHomePresenter";
    private final Repository mRepository;
    private final BaseSchedulerProvider mSchedulerProvider;
    private final TrafficHomeContract.View mView;
    private Subscription mRemoteSubscription;
    /**
     * Tracks history reads; this class clears it and never unsubscribes it, so it stays reusable.
     */
    private CompositeSubscription mCompositeSubscription;

    public TrafficHomePresenter(@NonNull Repository repository, @NonNull TrafficHomeContract.View view,
                                @NonNull BaseSchedulerProvider schedulerProvider) {
        mRepository = repository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeSubscription = new CompositeSubscription();
    }


    @Override
    public void subscribe() {
        loadHistoryRoutes();
    }

    @Override
    public boolean disSubscribe() {
        mCompositeSubscription.clear();
        return false;
    }

    @Override
    public void loadHistoryRoutes() {
        // Drops a read still in flight so that an older result cannot overwrite a newer one on the
        // view.
        mCompositeSubscription.clear();
        final Subscription subscription = mRepository.readHistoryRoutes()
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Subscriber<List<TDTRoute>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<TDTRoute> tdtRoutes) {

                        mView.showHistoryRoutes(tdtRoutes);
                        // The list is passed to the view even when empty; only the label shown
                        // differs.
                        if (tdtRoutes.size() > 0) {
                            mView.showExistHistoryWord();
                        } else {
                            mView.showNoHistoryWords();
                        }
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    @Override
    public void saveNewHistoryRoute(@NonNull TDTRoute route) {
        // Neither this nor deleteHistoryRoutes reloads the shown list; call loadHistoryRoutes
        // afterwards to refresh it.
        mRepository.saveHistoryRoute(route);
    }

    @Override
    public void deleteHistoryRoutes() {
        mRepository.deleteHistoryRoutes();
    }

    @Override
    public boolean cancelQuery() {
        // Returns true only when a live remote query was cancelled, and false when there was none.
        if (mRemoteSubscription != null && !mRemoteSubscription.isUnsubscribed()) {
            mRemoteSubscription.unsubscribe();
            return true;
        }
        return false;
    }

    @Override
    public void notifyViewPager() {
        // Emits no item, only completion, on the computation scheduler; the completion is observed
        // on the UI scheduler, where the subscriber ignores it.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
               subscriber.onCompleted();
            }
        }).subscribeOn(mSchedulerProvider.computation())
          .observeOn(mSchedulerProvider.ui())
          .subscribe(new Subscriber<Object>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable e) {
                  e.printStackTrace();
              }

              @Override
              public void onNext(Object o) {
              }
          });
    }

    @Override
    public void start() {

    }
}
