/*
 * Drives the search screen. It reads and filters saved history words, stores and deletes them,
 * runs keyword and code based point-of-interest queries in plain and Cicle forms, and loads saved
 * collections. Repository calls run on the computation scheduler, or io for collections, and
 * report on the ui scheduler. Each kind of work has its own subscription slot, so a new request
 * cancels only the previous one of its kind: subRemote for POI queries, getHisSub for history
 * filtering, collectionsSub for collections, and the composite for the full history list.
 * disSubscribe cancels all of them, and subscribe reloads the history list.
 */
package cn.rensaza.map.presenter;

import androidx.annotation.NonNull;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;
import rx.Subscription;

import cn.rensaza.map.contract.InputSearchContract;
import cn.rensaza.map.data.Collection;
import cn.rensaza.map.data.TDTWord;
import cn.rensaza.map.data.remote.POIDataResult;
import cn.rensaza.map.data.source.Repository;
import cn.rensaza.map.util.schedulers.BaseSchedulerProvider;

import java.util.List;

public class InputSearchPresenter implements InputSearchContract.Presenter {

    @NonNull
    private final Repository mRepository;
    @NonNull
    private final InputSearchContract.View mView;
    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;
    @NonNull
    private CompositeSubscription mSubscription;

    /**
     * Shared by all four POI query methods, so starting any query cancels one still in flight,
     * whichever method began it.
     */
    private Subscription subRemote;
    private Subscription getHisSub;
    private Subscription collectionsSub;

    public InputSearchPresenter(@NonNull Repository mRepository,
                                @NonNull InputSearchContract.View mView,
                                @NonNull BaseSchedulerProvider mSchedulerProvider) {
        this.mRepository = mRepository;
        this.mView = mView;
        this.mSchedulerProvider = mSchedulerProvider;

        this.mSubscription = new CompositeSubscription();
        this.mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
        loadHistoryWords();
    }

    @Override
    public boolean disSubscribe() {
        this.mSubscription.clear();
        if (subRemote != null && !subRemote.isUnsubscribed())
            subRemote.unsubscribe();
        if (getHisSub != null && !getHisSub.isUnsubscribed())
            getHisSub.unsubscribe();
        if (collectionsSub != null && !collectionsSub.isUnsubscribed())
            collectionsSub.unsubscribe();
        return true;
    }

    /**
     * Observer for type 0 requests: results and errors both go to showPOIDatas. This one instance
     * serves every such request.
     */
    private Observer<POIDataResult> query = new Observer<POIDataResult>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            // On failure the view still gets a call, with success false, no result and the error.
            mView.showPOIDatas(false, null, e);
        }

        @Override
        public void onNext(POIDataResult resuls) {
            mView.showPOIDatas(true, resuls, null);
        }
    };

    @Override
    public void loadHistoryWords() {
        // Cancels a previous full-history load that has not yet delivered, so an older list cannot
        // arrive after this one.
        this.mSubscription.clear();
        Subscription subscription = mRepository.readHistoryWords()
                .subscribeOn(mSchedulerProvider.computation())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Subscriber<List<TDTWord>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<TDTWord> tdtWords) {
                        mView.showHistoryWords(tdtWords);
                        // The list is always shown first, and then its size picks the state: a
                        // size of 0 gives showNoHistoryWords, anything larger gives
                        // showExistHistoryWord.
                        if (tdtWords.size() > 0)
                            mView.showExistHistoryWord();
                        else
                            mView.showNoHistoryWords();
                    }
                });
        this.mSubscription.add(subscription);
    }

    @Override
    public void addNewHistoryWord(@NonNull TDTWord word) {
        // The history list is not reloaded here. A caller that wants the new word shown must call
        // loadHistoryWords.
        this.mRepository.saveHistoryWord(word);
    }

    /**
     * Observer for type 1 and for every by-code query: results and errors go to showSearchResult
     * instead of showPOIDatas.
     */
    private Observer<POIDataResult> load = new Observer<POIDataResult>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            mView.showSearchResult(false, null, e);
        }

        @Override
        public void onNext(POIDataResult poiDataResult) {
            mView.showSearchResult(true, poiDataResult, null);
        }
    };

    @Override
    public void loadPOIDatas(int type, int robot, int pageNumber, String keyword, int pageSize, String region) {
        // The previous query is cancelled before the type is checked, so a type other than 0 or 1
        // cancels it and starts nothing.
        if (subRemote != null && !subRemote.isUnsubscribed())
            subRemote.unsubscribe();
        // The type only picks the observer, and with it the view callback, since both branches
        // send the same request. For example, type 0 ends in showPOIDatas and type 1 ends in
        // showSearchResult.
        switch (type) {
            case 0:
                subRemote = mRepository.queryPOIData(robot, pageNumber, keyword, pageSize, region)
                        .subscribeOn(mSchedulerProvider.computation())
                        .observeOn(mSchedulerProvider.ui())
                        .subscribe(query);
                break;
            case 1:
                subRemote = mRepository.queryPOIData(robot, pageNumber, keyword, pageSize, region)
                        .subscribeOn(mSchedulerProvider.computation())
                        .observeOn(mSchedulerProvider.ui())
                        .subscribe(load);
                break;
        }

    }

    //code （districtCode or streetCode）
    @Override
    public void loadPOIDatasByCode(int robot, int pageNumber, String code, int pageSize, String keyword) {
        if (subRemote != null && !subRemote.isUnsubscribed())
            subRemote.unsubscribe();
        // By-code queries have no type switch and always report through showSearchResult.
        subRemote = mRepository.queryPOIDataByCode(robot, pageNumber, code, pageSize, keyword)
                .subscribeOn(mSchedulerProvider.computation())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(load);
    }

    @Override
    public void loadCiclePOIDatas(int type, int robot, int pageNumber, String keyword, int pageSize, String region) {
        if (subRemote != null && !subRemote.isUnsubscribed())
            subRemote.unsubscribe();
        // Same dispatch as loadPOIDatas but through queryCiclePOIData. Type 0 reaches
        // showPOIDatas, type 1 reaches showSearchResult, and any other value only cancels.
        switch (type) {
            case 0:
                subRemote = mRepository
                        .queryCiclePOIData(robot, pageNumber, keyword, pageSize, region)
                        .subscribeOn(mSchedulerProvider.computation())
                        .observeOn(mSchedulerProvider.ui())
                        .subscribe(query);
                break;
            case 1:
                subRemote = mRepository
                        .queryCiclePOIData(robot, pageNumber, keyword, pageSize, region)
                        .subscribeOn(mSchedulerProvider.computation())
                        .observeOn(mSchedulerProvider.ui())
                        .subscribe(load);
                break;
        }

    }

    @Override
    public void loadCiclePOIDatasByCode(int robot, int pageNumber, String code, int pageSize, String keyword) {
        if (subRemote != null && !subRemote.isUnsubscribed())
            subRemote.unsubscribe();
        subRemote = mRepository
                .queryCiclePOIDataByCode(robot, pageNumber, code, pageSize, keyword)
                .subscribeOn(mSchedulerProvider.computation())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(load);
    }

    @Override
    public boolean cancelQuery() {
        // Returns true only when a running query was stopped. It returns false when none was
        // started, or when the last one already ended or was cancelled.
        if (subRemote != null && !subRemote.isUnsubscribed()) {
            subRemote.unsubscribe();
            return true;
        }
        return false;
    }

    @Override
    public void deleteHistoryWords() {
        // The view is not refreshed here, so the shown list stays until loadHistoryWords runs
        // again.
        this.mRepository.deleteHistoryWords();
    }

    @Override
    public void getHistoryWords(@NonNull String keyword) {
        // Each new keyword cancels the previous lookup, so results for a stale keyword never reach
        // showRelatedHistoryWords.
        if (getHisSub != null && !getHisSub.isUnsubscribed())
            getHisSub.unsubscribe();
        getHisSub = this.mRepository.getHistoryWords(keyword)
                .subscribeOn(mSchedulerProvider.computation())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Subscriber<List<TDTWord>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the view is not called.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<TDTWord> tdtWords) {
                        mView.showRelatedHistoryWords(tdtWords);
                    }
                });
    }

    @Override
    public void unSubscribeGetHistoryWords() {
        // Stops a pending lookup without touching any POI query or the full history load.
        if (getHisSub != null && !getHisSub.isUnsubscribed())
            getHisSub.unsubscribe();
    }

    @Override
    public void start() {
    }

    @Override
    public void loadCollections() {
        // Uses a slot separate from subRemote, so loading collections does not cancel a running
        // search.
        if (collectionsSub != null && !collectionsSub.isUnsubscribed())
            collectionsSub.unsubscribe();
        collectionsSub =
                mRepository.loadCollections()
                        .subscribeOn(mSchedulerProvider.io())
                        .observeOn(mSchedulerProvider.ui())
                        .subscribe(new Subscriber<List<Collection>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(List<Collection> collections) {
                                InputSearchPresenter.this.mView.updateCollections(collections);
                            }
                        });
    }
}
