/*
 * Turns route and iShow requests from the route list view into repository calls. Each call runs on
 * the io() scheduler and hands its result or failure back to the view on the ui() scheduler. The
 * zipped drive query, the bus line query and the walk query share the single mRemoteSubscription
 * slot, so starting one cancels whichever of them is still running. Single drive queries and iShow
 * calls collect in compositeSubscription instead. cancelQuery touches only the slot, while
 * disSubscribe cancels both; start and subscribe do nothing.
 */
package cn.rensaza.map.presenter;

import androidx.annotation.NonNull;

import rx.functions.Func3;
import rx.Observable;
import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;
import rx.Subscription;

import cn.rensaza.map.contract.RouteListContract;
import cn.rensaza.map.data.remote.BusLineResult;
import cn.rensaza.map.data.remote.DriveResult;
import cn.rensaza.map.data.remote.IShowBus;
import cn.rensaza.map.data.remote.IShowWalk;
import cn.rensaza.map.data.source.Repository;
import cn.rensaza.map.util.schedulers.BaseSchedulerProvider;

import java.util.ArrayList;
import java.util.List;

public class RouteListPresenter implements RouteListContract.Presenter {

    private final Repository mRepository;

    private final RouteListContract.View mView;

    /**
     * The one cancellable slot shared by queryDriveRouteZip, queryBusLine and queryWalkRoute. Each
     * of them unsubscribes the previous value if it is still live and then overwrites it, so at
     * most one of these three requests is running at a time.
     */
    private Subscription mRemoteSubscription;

    /**
     * Supplies io() for running requests and ui() for the view callbacks, so every view method
     * below is called on whatever scheduler ui() returns.
     */
    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * Holds every queryDriveRoute and iShow request, so several drive queries with different styles can run
     * side by side. Only disSubscribe releases them.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    private static final String tag = "routeListPresenter";


    /**
     * All three fields are assigned before setPresenter hands this presenter to the view, so the
     * view never sees a presenter with unset collaborators.
     */
    public RouteListPresenter(@NonNull Repository repository,
                              @NonNull RouteListContract.View routeListView,
                              @NonNull BaseSchedulerProvider schedulerProvider) {
        mRepository = repository;
        mView = routeListView;
        mSchedulerProvider = schedulerProvider;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void subscribe() {

    }

    /**
     * Cancels the pending slot request and every drive and iShow request in compositeSubscription,
     * and always returns false.
     */
    @Override
    public boolean disSubscribe() {

        // The slot is null before the first zipped, bus or walk query; the isUnsubscribed check
        // skips a request that already finished or was cancelled.
        if (mRemoteSubscription != null && !mRemoteSubscription.isUnsubscribed()) {
            mRemoteSubscription.unsubscribe();
        }

        // clear, unlike unsubscribe on the composite itself, leaves the composite open, so drive
        // and iShow requests started after disSubscribe are still tracked and can be cancelled
        // later.
        compositeSubscription.clear();

        return false;
    }

    @Override
    public void queryDriveRoute(final int style,String originLngLat, String destLngLat) {

        // The previous slot request is left alone and no earlier drive query is cancelled, so this
        // call never interrupts a zipped, bus or walk query already in flight.
        Subscription mSubscription = mRepository.queryDriveRoute(originLngLat, destLngLat)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Subscriber<DriveResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // 请求失败
                        mView.onRequestFailed(e);
                    }

                    @Override
                    public void onNext(DriveResult result) {
                        // style is captured by the subscriber and passed on plus one, so a call
                        // with style 0 reaches onRequestDriveSuccess as 1 and each answer carries
                        // the style of its own request.
                        mView.onRequestDriveSuccess(style+1,result);
                    }
                });

        compositeSubscription.add(mSubscription);

    }

    /**
     * Queries the three drive strategies (lnglat1, lnglat2, lnglatStyle), each with destLngLat as
     * the request type. The list handed to the view holds the three results in that order. A
     * failure reaches onRequestFailed.
     */
    @Override
    public void queryDriveRouteZip(String lnglat1, String lnglat2, String lnglatStyle, String destLngLat) {

        // Cancels any live bus, walk or earlier zipped query before the slot is reused.
        if (mRemoteSubscription != null && !mRemoteSubscription.isUnsubscribed()) {
            mRemoteSubscription.unsubscribe();
        }

        // zip subscribes to all three requests and calls the combiner only once each has emitted.
        // If any one fails, the others are cancelled and onError gets that failure, so the view
        // receives either the full list of three or onRequestFailed, never a partial list.
        mRemoteSubscription = Observable.zip(mRepository.queryDriveRoute(lnglat1,destLngLat)
                , mRepository.queryDriveRoute(lnglat2,destLngLat), mRepository.queryDriveRoute(lnglatStyle,destLngLat),new Func3<DriveResult, DriveResult, DriveResult, List<DriveResult>>() {
            @Override
            public List<DriveResult> call(DriveResult driveResult, DriveResult driveResult2, DriveResult driveResult3) {
                List<DriveResult> driveResultList = new ArrayList<DriveResult>();

                driveResultList.add(driveResult);
                driveResultList.add(driveResult2);
                driveResultList.add(driveResult3);

                return driveResultList;
            }
        }).subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribe(new Subscriber<List<DriveResult>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // 请求失败
                    mView.onRequestFailed(e);

                }

                @Override
                public void onNext(List<DriveResult>  driveResults) {
                    mView.onRequestDriveZipSuccess(driveResults);
                }
            });

    }

    @Override
    public void queryBusLine(String originLngLat, String destLngLat) {

        // Uses the same slot as the zipped and walk queries, so starting a bus query cancels
        // whichever of them is running.
        if (mRemoteSubscription != null && !mRemoteSubscription.isUnsubscribed()) {
            mRemoteSubscription.unsubscribe();
        }

        mRemoteSubscription = mRepository.queryBusLine(originLngLat, destLngLat)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Subscriber<BusLineResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // 请求失败
                        mView.onRequestFailed(e);

                    }

                    @Override
                    public void onNext(BusLineResult busLineResult) {
                        // A resultCode of 0 counts as success. Any other code reaches the view as
                        // onRequestFailed carrying a new NullPointerException, the same callback
                        // that network errors use.
                        if (busLineResult.resultCode == 0) {
                            mView.onRequestBusLineSuccess(busLineResult);
                        } else {
                            mView.onRequestFailed(new NullPointerException());
                        }
                    }
                });

    }

    @Override
    public void queryWalkRoute(String originLngLat, String destLngLat) {

        if (mRemoteSubscription != null && !mRemoteSubscription.isUnsubscribed()) {
            mRemoteSubscription.unsubscribe();
        }

        // Fetches through mRepository.queryDriveRoute with the two points, and the DriveResult it
        // emits goes to onRequestWalkSuccess.
        mRemoteSubscription = mRepository.queryDriveRoute(originLngLat, destLngLat)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Subscriber<DriveResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // 请求失败
                        mView.onRequestFailed(e);

                    }

                    @Override
                    public void onNext(DriveResult driveResult) {
                        mView.onRequestWalkSuccess(driveResult);
                    }
                });

    }

    @Override
    public boolean cancelQuery() {
        // Returns true only when a slot request was still live and has now been cancelled. It
        // returns false when the slot is empty or its request already ended. Requests in
        // compositeSubscription keep running either way.
        if (mRemoteSubscription != null && !mRemoteSubscription.isUnsubscribed()) {
            mRemoteSubscription.unsubscribe();
            return true;
        }
        return false;
    }

    /**
     * The iShow calls subscribe on io() and deliver on ui(), and their subscriptions are kept in
     * compositeSubscription, so disSubscribe stops them but cancelQuery does not. Errors are
     * printed and the view is not told.
     */
    @Override
    public void iShowWalk(String originLngLat, String destLngLat) {

        compositeSubscription.add(mRepository.iShowWalk(originLngLat, destLngLat)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Subscriber<IShowWalk>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(IShowWalk iShowWalk) {
                        mView.onIShowWalk(iShowWalk);
                    }
                }));
    }

    @Override
    public void iShowCar(String originLngLat, String destLngLat) {
        // Works like iShowWalk but through mRepository.iShowCar; its IShowWalk result goes to
        // onIShowCar.
        compositeSubscription.add(mRepository.iShowCar(originLngLat, destLngLat)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Subscriber<IShowWalk>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(IShowWalk iShowWalk) {
                        mView.onIShowCar(iShowWalk);
                    }
                }));
    }

    @Override
    public void iShowBus(String originLngLat, String destLngLat) {
        // Works like iShowWalk but through mRepository.iShowBus; the IShowBus result goes to
        // onIShowBus.
        compositeSubscription.add(mRepository.iShowBus(originLngLat, destLngLat)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Subscriber<IShowBus>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(IShowBus iShowBus) {
                        mView.onIShowBus(iShowBus);
                    }
                }));
    }
}
