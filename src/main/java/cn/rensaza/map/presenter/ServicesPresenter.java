/*
 * Loads a two-level service catalog for the services view and, on request, the first page of
 * service items converted into POIDataResult. services fetches the top catalog, then one
 * sub-catalog per entry in parallel, and merges them into a map keyed by entry name. list and
 * tdtList each fetch one page from a different listing call and map every item with readable
 * coordinates into POIData. All three first cancel both mRemoteSubscription and
 * mServicesSubscription, so a new load stops the previous one at either level. Each runs on io()
 * with view callbacks on ui(); start and subscribe do nothing.
 */
package cn.rensaza.map.presenter;

import androidx.annotation.NonNull;
import android.util.ArrayMap;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import cn.rensaza.map.contract.ServicesContract;
import cn.rensaza.map.data.remote.POIData;
import cn.rensaza.map.data.remote.POIDataResult;
import cn.rensaza.map.data.remote.ZwfwServiceItem;
import cn.rensaza.map.data.remote.ZwfwServiceList;
import cn.rensaza.map.data.remote.ZwfwServices;
import cn.rensaza.map.data.remote.ZwfwTDTRes;
import cn.rensaza.map.data.source.Repository;
import cn.rensaza.map.util.Transformer;
import cn.rensaza.map.util.schedulers.BaseSchedulerProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServicesPresenter implements ServicesContract.Presenter {

    private final Repository mRepository;

    private final ServicesContract.View mView;

    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * Holds the current outer request, from whichever of services, list or tdtList was called
     * last.
     */
    private Subscription mRemoteSubscription;

    /**
     * Holds the zip of sub-catalog requests started inside services; it stays null until the first
     * catalog answer arrives.
     */
    private Subscription mServicesSubscription;

    // longitude is the first number, latitude the one following a space
    private Pattern lngPattern = Pattern.compile("\\d{1,3}\\.\\d{1,15}");
    /**
     * latPattern needs whitespace, then one or two digits, before the point. So in "POINT(120.04
     * 30.31)" it finds " 30.31", while lngPattern's first find is "120.04".
     */
    private Pattern latPattern = Pattern.compile("\\s\\d{1,2}\\.\\d{1,15}");

    /**
     * Only stores its three collaborators; nothing is requested until services, list or tdtList is
     * called.
     */
    public ServicesPresenter(@NonNull Repository repository
            , @NonNull ServicesContract.View servicesView
            , @NonNull BaseSchedulerProvider schedulerProvider) {
        mRepository = repository;
        mView = servicesView;
        mSchedulerProvider = schedulerProvider;
    }

    @Override
    public void start() {

    }

    @Override
    public void subscribe() {

    }

    /**
     * Cancels the catalog request and its sub-catalog requests (mRemoteSubscription and
     * mServicesSubscription), and always returns false.
     */
    @Override
    public boolean disSubscribe() {

        if (mRemoteSubscription != null && !mRemoteSubscription.isUnsubscribed()) {
            mRemoteSubscription.unsubscribe();
        }
        if (mServicesSubscription != null && !mServicesSubscription.isUnsubscribed()) {
            mServicesSubscription.unsubscribe();
        }

        return false;
    }

    @Override
    public void services() {

        // Both levels are cancelled so that a sub-catalog zip from an earlier services call cannot
        // deliver its map after this call starts.
        if (mRemoteSubscription != null && !mRemoteSubscription.isUnsubscribed()) {
            mRemoteSubscription.unsubscribe();
        }
        if (mServicesSubscription != null && !mServicesSubscription.isUnsubscribed()) {
            mServicesSubscription.unsubscribe();
        }

        mRemoteSubscription = mRepository.catalog()
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .doOnNext(new Action1<ZwfwServices>() { // 所有分类分别获取数据
                    @Override
                    public void call(final ZwfwServices zwfwServices) {
                        List<Observable<ZwfwServices>> sList = new ArrayList<>();
                        // Builds one catalogByPid request per top entry, using that entry's ID, in
                        // the same order as zwfwServices.result.
                        for (int i = 0;i<zwfwServices.result.size();i++) {
                            sList.add(mRepository.catalogByPid(zwfwServices.result.get(i).ID));
                        }
                        // With no top entries there is nothing to zip, so the view gets an empty
                        // map straight away.
                        if (sList.isEmpty()) {
                            mView.loadServices(new ArrayMap<String, ZwfwServices>());
                            return;
                        }

                        // Java cannot create a generic array directly, so this raw array is
                        // created with the entry count, and toArray fills it in place.
                        Observable<ZwfwServices>[] string_obs = new Observable[zwfwServices.result.size()];
                        // This inner request is stored in mServicesSubscription, which disSubscribe
                        // and the next load cancel along with the outer catalog request.
                        mServicesSubscription = Observable.zip(sList.toArray(string_obs),new FuncN<ArrayMap<String, ZwfwServices>>() {
                            @Override
                            public ArrayMap<String, ZwfwServices> call(Object... results) {

                                ArrayMap<String, ZwfwServices> mServicesArrayMap = new ArrayMap<>();

                                // zip passes the results in sList order, so index i pairs each
                                // sub-catalog with top entry i, whose NAME becomes its key. For
                                // example, the third result is stored under result.get(2).NAME.
                                // Sub-catalogs with an empty result are left out, and a repeated
                                // NAME keeps only the later one.
                                for (int i = 0; i < results.length; i++) {
                                    Object result = results[i];
                                    if (result instanceof ZwfwServices) {
                                        ZwfwServices mZwfwServices = (ZwfwServices) result;
                                        if (mZwfwServices.result.size() > 0) {
                                            mServicesArrayMap.put(zwfwServices.result.get(i).NAME, mZwfwServices);
                                        }
                                    }
                                }

                                return mServicesArrayMap;
                            }
                        }).subscribeOn(mSchedulerProvider.io()) //在io()线程执行每个异步请求
                                .observeOn(mSchedulerProvider.ui()) //在ui()线程执行拼接之后的回调处理
                                .subscribe(new Subscriber<ArrayMap<String, ZwfwServices>>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    // A failure of any sub-catalog request fails the whole zip, so
                                    // the view gets failLoadServices instead of a partial map.
                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        // 请求失败
                                        mView.failLoadServices();
                                    }

                                    @Override
                                    public void onNext(ArrayMap<String, ZwfwServices> mServicesArrayMap) {
                                        // 设置数据
                                        mView.loadServices(mServicesArrayMap);
                                    }
                                });
                    }
                })
                .subscribe(new Subscriber<ZwfwServices>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Failures of the top catalog request, and exceptions thrown while starting
                    // the sub-catalog requests in doOnNext, end here.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // 请求失败
                        mView.failLoadServices();
                    }

                    @Override
                    public void onNext(ZwfwServices zwfwServices) {

                    }
                });
    }

    @Override
    public void list(String resId, String pId) {
        if (mRemoteSubscription != null && !mRemoteSubscription.isUnsubscribed()) {
            mRemoteSubscription.unsubscribe();
        }
        if (mServicesSubscription != null && !mServicesSubscription.isUnsubscribed()) {
            mServicesSubscription.unsubscribe();
        }

        // Always asks for size 10, page 1, in that argument order.
        mRemoteSubscription = mRepository.list(resId, pId, 10, 1)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .map(new Func1<ZwfwServiceList, POIDataResult>() {
                    @Override
                    public POIDataResult call(ZwfwServiceList zwfwServiceList) {
                        POIDataResult mPOIDataResult = new POIDataResult();
                        POIDataResult.PageInfo mPageInfo = new POIDataResult.PageInfo();
                        // page and total come from the answer, and size is recorded as 10.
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

                            // An item whose GEO is missing or lacks either number is left out, so
                            // the other items still show.
                            String geo = item.GEO == null ? "" : item.GEO; // 深大第一招待所:POINT(120.04314335925 30.3118321216598)
                            String[] lnglat = new String[2];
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
                            // Double.parseDouble ignores the leading space that latPattern keeps,
                            // so {"120.04", " 30.31"} becomes coordinates {120.04, 30.31}.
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
                        e.printStackTrace();
                        // Any failure, including an exception thrown during the mapping, ends in
                        // failLoadList.
                        mView.failLoadList();
                    }

                    @Override
                    public void onNext(POIDataResult poiDataResult) {
                        mView.loadList(poiDataResult);
                    }
                });
    }

    @Override
    public void tdtList(String category, String resid, String name) {
        if (mRemoteSubscription != null && !mRemoteSubscription.isUnsubscribed()) {
            mRemoteSubscription.unsubscribe();
        }
        if (mServicesSubscription != null && !mServicesSubscription.isUnsubscribed()) {
            mServicesSubscription.unsubscribe();
        }

        // Requests the first page of 10 items; the other fixed arguments go to tdtList unchanged.
        mRemoteSubscription = mRepository.tdtList(category, resid, name, 1, "", -1, 1, 10)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .map(new Func1<ZwfwTDTRes, POIDataResult>() {
                    @Override
                    public POIDataResult call(ZwfwTDTRes tdtRes) {
                        POIDataResult mPOIDataResult = new POIDataResult();
                        POIDataResult.PageInfo mPageInfo = new POIDataResult.PageInfo();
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

                            // A null from Transformer.zhengwuParseGeo skips the item. Otherwise
                            // the text is split on a single space into longitude then latitude,
                            // and a part that does not parse ends the request in failLoadList.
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
                        e.printStackTrace();
                        mView.failLoadList();
                    }

                    @Override
                    public void onNext(POIDataResult poiDataResult) {
                        // The whole converted page, with its pageInfo, goes to loadList.
                        mView.loadList(poiDataResult);
                    }
                });
    }
}
