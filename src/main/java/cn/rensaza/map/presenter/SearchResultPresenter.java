/*
 * Loads pages of points of interest for the search result view from three kinds of source: the map
 * POI search, either plain or within a circle, and two service listings whose items are converted
 * into the same POIDataResult shape. Every load first clears mCompositeSubscription, so only the
 * latest request can reach the view. It then subscribes on io(), maps and delivers on ui(), and
 * adds the new subscription to the composite. Results for page 1 go to showPOIDataOnRegionChange
 * and later pages go to showPOIData, except in loadZwfwDatas, which always uses showPOIData.
 * Listing items whose GEO yields no coordinates are skipped.
 */
package cn.rensaza.map.presenter;

import androidx.annotation.NonNull;

import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;
import rx.Subscription;

import cn.rensaza.map.contract.SearchResultContract;
import cn.rensaza.map.data.remote.POIData;
import cn.rensaza.map.data.remote.POIDataResult;
import cn.rensaza.map.data.remote.ZwfwServiceItem;
import cn.rensaza.map.data.remote.ZwfwServiceList;
import cn.rensaza.map.data.remote.ZwfwTDTRes;
import cn.rensaza.map.data.source.Repository;
import cn.rensaza.map.util.Transformer;
import cn.rensaza.map.util.schedulers.BaseSchedulerProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultPresenter implements
        SearchResultContract.Presenter {

    private final Repository mRepository;

    private final SearchResultContract.View mView;

    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * Created once in the constructor and only ever cleared, never unsubscribed as a whole, so it
     * stays usable for every later load.
     */
    private CompositeSubscription mCompositeSubscription;
    // longitude is the first number, latitude the one following a space
    private Pattern lngPattern = Pattern.compile("\\d{1,3}\\.\\d{1,15}");
    /**
     * For "POINT(120.04314335925 30.3118321216598)", lngPattern's first find is "120.04314335925"
     * and latPattern's is " 30.3118321216598" with its leading space, which Double.parseDouble
     * ignores. The required \s keeps latPattern from matching inside the longitude, and it allows
     * at most two digits before the point.
     */
    private Pattern latPattern = Pattern.compile("\\s\\d{1,2}\\.\\d{1,15}");

    public SearchResultPresenter(@NonNull Repository repository,
                                 @NonNull SearchResultContract.View searchResultView,
                                 @NonNull BaseSchedulerProvider schedulerProvider) {
        mRepository = repository;
        mView = searchResultView;
        mSchedulerProvider = schedulerProvider;
        // The composite is built before setPresenter hands this presenter to the view, so any load
        // the view starts from then on has a composite to add to.
        mCompositeSubscription = new CompositeSubscription();

        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void subscribe() {

    }

    @Override
    public boolean disSubscribe() {
        // Cancels whichever load is running and returns false in every case.
        mCompositeSubscription.clear();
        return false;
    }

    @Override
    public void loadPOIData(boolean isCircle,final int page
            , int pageSize, String searchQuery, int type
            , String regionCode, String circleRegion) {

        // Cancels the previous page or search before starting this one, so a slow earlier answer
        // cannot reach the view after the newer request has begun.
        mCompositeSubscription.clear();

        // isCircle picks queryCiclePOIData with circleRegion, otherwise queryPOIData with
        // regionCode; the other area argument goes unused.
        Subscription mSubscription = (isCircle
                ? mRepository.queryCiclePOIData(page, pageSize, searchQuery, type, circleRegion)
                : mRepository.queryPOIData(page, pageSize, searchQuery, type, regionCode))
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Subscriber<POIDataResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On failure the view gets an empty list through showPOIData, even when
                        // page 1 was requested, and no error callback.
                        List<POIData> poiDatas = new ArrayList<>(0);
                        mView.showPOIData(poiDatas);
                    }

                    @Override
                    public void onNext(POIDataResult poiDataResult) {
                        // The requested page, not the page in the answer, picks the callback: 1
                        // goes to showPOIDataOnRegionChange, and any other value, such as 2, goes
                        // to showPOIData.
                        if (page == 1) {
                            mView.showPOIDataOnRegionChange(poiDataResult.poiDatas);
                        } else {
                            mView.showPOIData(poiDataResult.poiDatas);
                        }
                    }
                });

        mCompositeSubscription.add(mSubscription);

    }

    @Override
    @Deprecated
    public void loadPOIDataByCode(boolean isCircle, final int page, int pageSize, String searchQuery, int type, String regionCode, String circleRegion) {
        // Behaves like loadPOIData but calls the ByCode repository methods. It clears the
        // composite, handles errors and picks the view callback in the same way.
        mCompositeSubscription.clear();

        Subscription mSubscription = (isCircle
                ? mRepository.queryCiclePOIDataByCode(page, pageSize, searchQuery, type, circleRegion)
                : mRepository.queryPOIDataByCode(page, pageSize, searchQuery, type, regionCode))
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Subscriber<POIDataResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        List<POIData> poiDatas = new ArrayList<>(0);
                        mView.showPOIData(poiDatas);
                    }

                    @Override
                    public void onNext(POIDataResult poiDataResult) {
                        if (page == 1) {
                            mView.showPOIDataOnRegionChange(poiDataResult.poiDatas);
                        } else {
                            mView.showPOIData(poiDataResult.poiDatas);
                        }
                    }
                });

        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void loadZwfwTDTData(String category, String resid, String name, final int page) {
        mCompositeSubscription.clear();

        // Passes the caller's page with a page size of 10; the other fixed arguments go to tdtList
        // unchanged.
        Subscription mSubscription = mRepository.tdtList(category, resid, name, 1, "", -1, page, 10)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .map(new Func1<ZwfwTDTRes, POIDataResult>() {
                    @Override
                    public POIDataResult call(ZwfwTDTRes tdtRes) {
                        POIDataResult mPOIDataResult = new POIDataResult();
                        POIDataResult.PageInfo mPageInfo = new POIDataResult.PageInfo();
                        // pageInfo takes page and total from the answer, not from the requested
                        // page, and records size as 10.
                        mPageInfo.page = tdtRes.index;
                        mPageInfo.size = 10;
                        mPageInfo.total = tdtRes.count;

                        List<POIData> poiDatas = new ArrayList<>();
                        for (ZwfwServiceItem item:tdtRes.result.list) {
                            POIData mPOIData = new POIData();
                            mPOIData.name = item.NAME;
                            mPOIData.address = item.DZ;
                            mPOIData.phone = item.LXDH;// 联系电话

                            // website
                            mPOIData.website = "http://poi-detail.example/info_html/" + resid + "/art_info_" + resid + "_" + item.ID + ".html";

                            // An item is skipped when Transformer.zhengwuParseGeo returns null. A
                            // non-null result is split on a single space, with the first part read
                            // as longitude and the second as latitude. A part that does not parse,
                            // or a missing second part, throws inside map and ends the whole
                            // request in onError.
                            String geo = Transformer.zhengwuParseGeo(item.GEO);
                            if (geo == null) {
                                continue;
                            }
                            String[] lnglat = geo.split(" ");
                            POIData.Geometry geometry = new POIData.Geometry();
                            double[] coordinates = new double[2];
                            coordinates[0] = Double.parseDouble(lnglat[0]);
                            coordinates[1] = Double.parseDouble(lnglat[1]);

                            geometry.coordinates = coordinates;

                            mPOIData.geometry = geometry;

                            poiDatas.add(mPOIData);
                        }

                        mPOIDataResult.pageInfo = mPageInfo;
                        mPOIDataResult.poiDatas = poiDatas;

                        return mPOIDataResult;
                    }
                })
                .subscribe(new Subscriber<POIDataResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed here; the view is neither cleared nor told.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(POIDataResult poiDataResult) {
                        if (page == 1) {
                            mView.showPOIDataOnRegionChange(poiDataResult.poiDatas);
                        } else {
                            mView.showPOIData(poiDataResult.poiDatas);
                        }
                    }
                });

        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void loadZwfwDatas(String resId, String pId, final int page, int size) {
        mCompositeSubscription.clear();

        // Sends the caller's size and page. The mapped pageInfo records size as 10 and takes page
        // and total from the answer.
        Subscription mSubscription = mRepository.list(resId, pId, size, page)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .map(new Func1<ZwfwServiceList, POIDataResult>() {
                    @Override
                    public POIDataResult call(ZwfwServiceList zwfwServiceList) {
                        POIDataResult mPOIDataResult = new POIDataResult();
                        POIDataResult.PageInfo mPageInfo = new POIDataResult.PageInfo();
                        mPageInfo.page = zwfwServiceList.currentPage;
                        mPageInfo.size = 10;
                        mPageInfo.total = zwfwServiceList.recordCount;

                        List<POIData> poiDatas = new ArrayList<>();
                        for (ZwfwServiceItem item:zwfwServiceList.result) {
                            POIData mPOIData = new POIData();
                            mPOIData.name = item.NAME;
                            mPOIData.address = item.DZ;
                            mPOIData.phone = item.LXDH;// 联系电话

                            // website
                            mPOIData.website = "http://poi-detail.example/info_html/" + pId + "/art_info_" + pId + "_" + item.ID + ".html";

                            // A null GEO becomes an empty string, so neither matcher finds
                            // anything and the item is skipped instead of throwing.
                            String geo = item.GEO == null ? "" : item.GEO; // 深大第一招待所:POINT(120.04314335925 30.3118321216598)
                            // An item whose GEO is missing or lacks either number is left out, so
                            // the other items still show.
                            String[] lnglat = new String[2];
                            // The two patterns search the same text independently, so for
                            // "POINT(120.04 30.31)" lnglat becomes {"120.04", " 30.31"}, and
                            // parsing yields coordinates {120.04, 30.31}.
                            Matcher lngmMatcher = lngPattern.matcher(geo);
                            if (lngmMatcher.find()) {
                                lnglat[0] = lngmMatcher.group(0);
                            }
                            Matcher latMmatcher = latPattern.matcher(geo);
                            if (latMmatcher.find()) {
                                lnglat[1] = latMmatcher.group(0);
                            }
                            if (lnglat[0] == null || lnglat[1] == null) {
                                continue;
                            }
                            POIData.Geometry geometry = new POIData.Geometry();
                            double[] coordinates = new double[2];
                            coordinates[0] = Double.parseDouble(lnglat[0]);
                            coordinates[1] = Double.parseDouble(lnglat[1]);

                            geometry.coordinates = coordinates;

                            mPOIData.geometry = geometry;

                            poiDatas.add(mPOIData);
                        }

                        mPOIDataResult.pageInfo = mPageInfo;
                        mPOIDataResult.poiDatas = poiDatas;

                        return mPOIDataResult;
                    }
                })
                .subscribe(new Subscriber<POIDataResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure, including an exception thrown during the mapping, shows an
                        // empty list through showPOIData.
                        e.printStackTrace();
                        List<POIData> poiDatas = new ArrayList<>(0);
                        mView.showPOIData(poiDatas);
                    }

                    @Override
                    public void onNext(POIDataResult poiDataResult) {
                        // Unlike the other loads, every page, page 1 included, goes to
                        // showPOIData.
                        mView.showPOIData(poiDataResult.poiDatas);
                    }
                });

        mCompositeSubscription.add(mSubscription);
    }
}
