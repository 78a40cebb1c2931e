/*
 * Serves the transit result screen. getBus fetches a bus line by id and hands it to the view
 * together with the container and stop ids the caller passed. computeBusLine turns route segments
 * into a point list off the UI thread for the view to draw. All work subscriptions go into one
 * CompositeSubscription. reset clears them and leaves the presenter usable, while disSubscribe
 * unsubscribes the composite, after which RxJava cancels anything added to it at once.
 */
package cn.rensaza.map.presenter;

import androidx.annotation.NonNull;
import android.view.ViewGroup;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import cn.rensaza.Latlon;
import cn.rensaza.map.contract.TrafficResultContract;
import cn.rensaza.map.data.remote.Bus;
import cn.rensaza.map.data.remote.BusLineResult;
import cn.rensaza.map.data.source.Repository;
import cn.rensaza.map.util.schedulers.BaseSchedulerProvider;

import java.util.ArrayList;

public class TrafficResultPresenter implements TrafficResultContract.Presenter {
    private static final String tag = "trafficHomePresenter";
    private final Repository mRepository;
    private final BaseSchedulerProvider mSchedulerProvider;
    private final TrafficResultContract.View mView;
    private CompositeSubscription mCompositeSubscription;
    /**
     * Holds the latest line computation separately, so that a new computeBusLine call can cancel
     * just that one.
     */
    private Subscription computeSub;

    public TrafficResultPresenter(@NonNull Repository repository, @NonNull TrafficResultContract.View view,
                                  @NonNull BaseSchedulerProvider schedulerProvider) {
        mRepository = repository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeSubscription = new CompositeSubscription();

    }

    @Override
    public void start() {

    }

    @Override
    public void subscribe() {

    }

    @Override
    public boolean disSubscribe() {
        mCompositeSubscription.unsubscribe();
        return false;
    }

    @Override
    public void reset() {
        mCompositeSubscription.clear();
    }

    @Override
    public void getBus(final ViewGroup view, final String startId, final String endId, final String lineId) {
        // Calls are not cancelled against each other, so several lookups can be live at once, each
        // reporting back with its own view and ids.
        Subscription subscription = mRepository.queryBus(lineId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Subscriber<Bus>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Bus bus) {
                        mView.getBus(view, startId, endId, bus);
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    @Override
    public void computeBusLine(final BusLineResult.Segment[] segments) {
        if (computeSub != null && !computeSub.isUnsubscribed()) {
            computeSub.unsubscribe();
        }

        // Each segment's first line holds points as "a,b;a,b", and points are joined across
        // segments in order. Each pair is built as Latlon(b, a), with the second number first:
        // "120.1,30.2" gives Latlon(30.2, 120.1).
        computeSub = Observable.create(new Observable.OnSubscribe<ArrayList<Latlon>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Latlon>> subscriber) {
                ArrayList<Latlon> latlons = new ArrayList<>();
                for (BusLineResult.Segment segment : segments) {
                    String[] temp = segment.segmentLine[0].linePoint.split(";");
                    for (String str : temp) {
                        String[] latlon = str.split(",");
                        latlons.add(new Latlon(Double.parseDouble(latlon[1]), Double.parseDouble(latlon[0])));
                    }
                }
                // The list is emitted once and no completion follows, so the subscription stays
                // live until the next call, reset or disSubscribe cancels it.
                subscriber.onNext(latlons);
            }
        }).subscribeOn(mSchedulerProvider.computation())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Subscriber<ArrayList<Latlon>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ArrayList<Latlon> latlons) {
                        mView.drawBusLine(latlons);
                    }
                });

        mCompositeSubscription.add(computeSub);
    }
}
