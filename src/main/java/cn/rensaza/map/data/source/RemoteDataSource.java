/*
 * Answers the network queries of DataSource by passing each argument list to an API object
 * obtained from NetWork and returning that API's Observable. The four POI queries add a map that
 * returns each result unchanged, and getUpdateInfo zips two requests into one list. The singleton
 * keeps no fields of its own, so every call gets its API object from NetWork again.
 */
package cn.rensaza.map.data.source;

import android.content.Context;
import androidx.annotation.NonNull;

import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;

import cn.rensaza.map.data.Collection;
import cn.rensaza.map.data.TDTRoute;
import cn.rensaza.map.data.TDTWord;
import cn.rensaza.map.data.remote.Bus;
import cn.rensaza.map.data.remote.BusLineResult;
import cn.rensaza.map.data.remote.DriveResult;
import cn.rensaza.map.data.remote.IShowBus;
import cn.rensaza.map.data.remote.IShowWalk;
import cn.rensaza.map.data.remote.POIDataResult;
import cn.rensaza.map.data.remote.UpdateInfo;
import cn.rensaza.map.data.remote.XunJianLoginResult;
import cn.rensaza.map.data.remote.ZwfwServiceList;
import cn.rensaza.map.data.remote.ZwfwServices;
import cn.rensaza.map.data.remote.ZwfwTDTRes;
import cn.rensaza.map.network.NetWork;

import java.util.ArrayList;
import java.util.List;

public class RemoteDataSource implements DataSource {

    /**
     * Created by the first getInstance call; later calls return it whatever Context they pass.
     */
    private static RemoteDataSource INSTANCE;

    /**
     * The Context is accepted but not stored.
     */
    private RemoteDataSource(Context context) {
    }

    public static RemoteDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new RemoteDataSource(context);
        }
        return INSTANCE;
    }

    @Override
    public Observable<List<UpdateInfo>> getUpdateInfo() {
        // zip pairs the first emission of each request; if either request errors, the combined
        // Observable errors and emits no list.
        return Observable.zip(
                NetWork.getTdtApi().getUpdateInfo(),
                NetWork.getTdtApi().getChangeLog(),
                new Func2<UpdateInfo, UpdateInfo, List<UpdateInfo>>() {
                    @Override
                    public List<UpdateInfo> call(UpdateInfo updateInfo, UpdateInfo updateInfo2) {
                        // The order is fixed: index 0 holds the update info and index 1 the change
                        // log.
                        List<UpdateInfo> result = new ArrayList<UpdateInfo>();
                        result.add(updateInfo);
                        result.add(updateInfo2);
                        return result;
                    }
                });
    }

    @Override
    public Observable<POIDataResult> queryPOIData(int level,
                                           int page,
                                           String region,
                                           int count,
                                           String regionS) {
        // The identity map leaves the result unchanged, so subscribers receive exactly what the
        // API's queryPOIData emits; the other POI methods follow the same pattern.
        return NetWork.getTdtApi().queryPOIData(level, page, region, count, regionS)
                .map(new Func1<POIDataResult,
                        POIDataResult>() {
                    @Override
                    public POIDataResult call(POIDataResult poiDataResult) {
                        return poiDataResult;
                    }
                });
    }

    @Override
    public Observable<POIDataResult> queryPOIDataByCode(int level,
                                                 int page,
                                                 String region,
                                                 int count,
                                                 String code) {
        // Same as queryPOIData except that code is sent in place of regionS.
        return NetWork.getTdtApi().queryPOIDataByCode(level, page, region, count, code)
                .map(new Func1<POIDataResult, POIDataResult>() {
                    @Override
                    public POIDataResult call(POIDataResult poiDataResult) {
                        return poiDataResult;
                    }
                });
    }

    @Override
    public Observable<POIDataResult> queryCiclePOIData(int level,
                                                int page,
                                                String region,
                                                int count,
                                                String regionS) {
        // Uses the API's separate queryCiclePOIData endpoint with the same five parameters.
        return NetWork.getTdtApi().queryCiclePOIData(level, page, region, count, regionS)
                .map(new Func1<POIDataResult, POIDataResult>() {
                    @Override
                    public POIDataResult call(POIDataResult poiDataResult) {
                        return poiDataResult;
                    }
                });
    }

    @Override
    public Observable<POIDataResult> queryCiclePOIDataByCode(int level,
                                                      int page,
                                                      String region,
                                                      int count,
                                                      String code) {
        return NetWork.getTdtApi().queryCiclePOIDataByCode(level, page, region, count, code)
                .map(new Func1<POIDataResult, POIDataResult>() {
                    @Override
                    public POIDataResult call(POIDataResult poiDataResult) {
                        return poiDataResult;
                    }
                });
    }

    @Override
    public Observable<DriveResult> queryDriveRoute(String start,
                                                String end) {
        // Driving routes come from the first route API, while queryBusLine and queryBus use the
        // second.
        return NetWork.getRouteAPI1().
                queryDrive(start, end);
    }

    @Override
    public Observable<BusLineResult> queryBusLine(String start, String end) {
        return NetWork.getRouteAPI2()
                .queryBusLine(start, end);

    }

    @Override
    public Observable<Bus> queryBus(String start) {
        return NetWork.getRouteAPI2()
                .queryBus(start);
    }

    @Override
    public Observable<IShowWalk> iShowWalk(String start, String end) {
        // The walking, driving and transit variants share one API object, and driving results
        // reuse the IShowWalk type.
        return NetWork.getiShowApi()
                .queryWalk(start, end);
    }

    @Override
    public Observable<IShowWalk> iShowCar(String start, String end) {
        return NetWork.getiShowApi()
                .queryCar(start, end);
    }

    @Override
    public Observable<IShowBus> iShowBus(String start, String end) {
        return NetWork.getiShowApi()
                .queryBus(start, end);
    }

    @Override
    public Observable<ZwfwServices> catalog() {
        // The root catalogue takes no arguments; catalogByPid asks for the entries under a given
        // pid.
        return NetWork.getZwfwApi()
                .catalog();
    }

    @Override
    public Observable<ZwfwServices> catalogByPid(int pid) {
        return NetWork.getZwfwApi()
                .catalogByPid(pid);
    }

    @Override
    public Observable<ZwfwServiceList> list(String methodCode, String children, int page, int pageSize) {
        // Paging values are passed through without checks, so their valid range is whatever the
        // API accepts.
        return NetWork.getZwfwApi()
                .list(methodCode, children, page, pageSize);
    }

    @Override
    public Observable<ZwfwTDTRes>
    tdtList(String code,
            String deptId,
            String children,
            int pageNo,
            String areaCode,
            int pageSize,
            int reviceSub,
            int foundBiz) {

        // All eight arguments are forwarded in declaration order, which must match the parameter
        // order of the API's tdtList, since several share a type.
        return NetWork.getZwfwApi()
                .tdtList(code, deptId, children, pageNo, areaCode, pageSize, reviceSub, foundBiz);
    }

    @Override
    public Observable<XunJianLoginResult> loginXunJian(String username, String password) {
        // Credentials are forwarded as given to the login endpoint of the XunJian API object.
        return NetWork.getXunJianAPI()
                .login(username, password);
    }

    @Override
    public Observable<List<TDTWord>> readHistoryWords() {
        return null;
    }

    @Override
    public void saveHistoryWord(TDTWord tkWord) {

    }

    @Override
    public void deleteHistoryWords() {

    }

    @Override
    public Observable<List<TDTWord>> getHistoryWords(@NonNull String matchWord) {
        return null;
    }

    @Override
    public void saveHistoryRoute(@NonNull TDTRoute tdtRoute) {

    }

    @Override
    public Observable<List<TDTRoute>> readHistoryRoutes() {
        return null;
    }

    @Override
    public void deleteHistoryRoutes() {

    }

    @Override
    public Observable<List<Collection>> loadCollections() {
        return null;
    }

    @Override
    public Observable<Boolean> isCollected(Collection item) {
        return null;
    }

    @Override
    public Observable<Boolean> collect(Collection collection) {
        return null;
    }

    @Override
    public Observable<Boolean> unCollect(Collection collection) {
        return null;
    }
}
