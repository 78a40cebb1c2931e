/*
 * Loads the user's saved collections and toggles one item's collected state, running each
 * repository call on the io scheduler and delivering results on the ui scheduler to the view. The
 * constructor registers itself with the view, so no separate attach step is needed. Loading,
 * collecting and uncollecting share a single subscription field. Starting any of these cancels
 * whichever of them is still running, and disSubscribe cancels the last one.
 */
package cn.rensaza.map.presenter;

import androidx.annotation.NonNull;
import android.widget.ImageView;

import rx.Subscriber;
import rx.Subscription;

import cn.rensaza.map.contract.CollectionContract;
import cn.rensaza.map.data.Collection;
import cn.rensaza.map.data.source.Repository;
import cn.rensaza.map.util.schedulers.BaseSchedulerProvider;

import java.util.List;

public class CollectionPresenter implements CollectionContract.Presenter {

    private final BaseSchedulerProvider mSchedulerProvider;
    private final Repository mRepository;
    private final CollectionContract.View view;
    private Subscription subscription;

    public CollectionPresenter(@NonNull BaseSchedulerProvider mSchedulerProvider, @NonNull Repository mRepository, @NonNull CollectionContract.View view) {
        this.mSchedulerProvider = mSchedulerProvider;
        this.mRepository = mRepository;
        this.view = view;

        this.view.setPresenter(this);
    }

    @Override
    public void loadCollections() {
        // Cancels any earlier request from this presenter, including a pending collect or
        // unCollect, so its result can no longer reach the view.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        subscription =
                mRepository.loadCollections()
                        .subscribeOn(mSchedulerProvider.io())
                        .observeOn(mSchedulerProvider.ui())
                        .subscribe(new Subscriber<List<Collection>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Failures are only logged, and the view is not called.
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(List<Collection> collections) {
                                // Runs on the ui scheduler, so the view may touch widgets
                                // directly. Each emitted list is passed through unchanged.
                                CollectionPresenter.this.view.updateCollections(collections);
                            }
                        });
    }

    @Override
    public void collect(ImageView iv, Collection c) {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        subscription = mRepository
                .collect(c)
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
                    public void onNext(Boolean isSuccess) {
                        // A false result leaves both the item's flag and the icon untouched. Only
                        // a confirmed success flips them.
                        if (isSuccess) {
                            // Updates the model object in place, so every holder of this same
                            // Collection instance sees the new state.
                            c.isCollected = true;
                            view.updateCollection(iv, true);
                        }
                    }
                });

    }

    @Override
    public void unCollect(ImageView iv, Collection c) {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        subscription = mRepository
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
                    public void onNext(Boolean isSuccess) {
                        if (isSuccess) {
                            // Cleared only after the repository reports success, mirroring
                            // collect.
                            c.isCollected = false;
                            view.updateCollection(iv, false);
                        }

                    }
                });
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
        // Always reports true, whether or not anything was running.
        return true;
    }
}
