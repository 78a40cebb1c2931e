package cn.rensaza.map.data.source;

import android.content.Context;
import android.support.annotation.NonNull;

import c.c.e;
import c.c.f;
import c.d_2;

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

/**
 * Network side of DataSource. Every query delegates to a NetWork API, and the history and
 * collection methods below return null or do nothing.
 */
public class RemoteDataSource implements DataSource {

    private static RemoteDataSource INSTANCE;

    /**
     * The context is neither stored nor used.
     */
    private RemoteDataSource(Context context) {
    }

    /**
     * The context passed on the first call is the only one used, and it is ignored anyway. The
     * lazy creation is not synchronized.
     */
    public static RemoteDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new RemoteDataSource(context);
        }
        return INSTANCE;
    }

    @Override
    public d_2<List<UpdateInfo>> getUpdateInfo() {
        // Combines the update-info call and the change-log call into one list.
        return d_2.a(
                NetWork.getTdtApi().getUpdateInfo(),
                NetWork.getTdtApi().getChangeLog(),
                new f<UpdateInfo, UpdateInfo, List<UpdateInfo>>() {
                    @Override
                    public List<UpdateInfo> call(UpdateInfo updateInfo, UpdateInfo updateInfo2) {
                        // The order is fixed: index 0 is the update info and index 1 is the change
                        // log.
                        List<UpdateInfo> result = new ArrayList<UpdateInfo>();
                        result.add(updateInfo);
                        result.add(updateInfo2);
                        return result;
                    }
                });
    }

    @Override
    public d_2<POIDataResult> queryPOIData(int level,
                                           int page,
                                           String region,
                                           int count,
                                           String regionS) {
        // The mapper returns its input unchanged, so callers get the API's POI result as is.
        return NetWork.getTdtApi().queryPOIData(level, page, region, count, regionS)
                .d(new e<POIDataResult,
                        POIDataResult>() {
                    @Override
                    public POIDataResult call(POIDataResult poiDataResult) {
                        return poiDataResult;
                    }
                });
    }

    @Override
    public d_2<POIDataResult> queryPOIDataByCode(int level,
                                                 int page,
                                                 String region,
                                                 int count,
                                                 String code) {
        // Same pass-through mapper as queryPOIData. Only the API method and the last argument
        // differ.
        return NetWork.getTdtApi().queryPOIDataByCode(level, page, region, count, code)
                .d(new e<POIDataResult, POIDataResult>() {
                    @Override
                    public POIDataResult call(POIDataResult poiDataResult) {
                        return poiDataResult;
                    }
                });
    }

    @Override
    public d_2<POIDataResult> queryCiclePOIData(int level,
                                                int page,
                                                String region,
                                                int count,
                                                String regionS) {
        return NetWork.getTdtApi().queryCiclePOIData(level, page, region, count, regionS)
                .d(new e<POIDataResult, POIDataResult>() {
                    @Override
                    public POIDataResult call(POIDataResult poiDataResult) {
                        return poiDataResult;
                    }
                });
    }

    @Override
    public d_2<POIDataResult> queryCiclePOIDataByCode(int level,
                                                      int page,
                                                      String region,
                                                      int count,
                                                      String code) {
        return NetWork.getTdtApi().queryCiclePOIDataByCode(level, page, region, count, code)
                .d(new e<POIDataResult, POIDataResult>() {
                    @Override
                    public POIDataResult call(POIDataResult poiDataResult) {
                        return poiDataResult;
                    }
                });
    }

    @Override
    public d_2<DriveResult> queryDriveRoute(String start,
                                                String end) {
        // Driving uses route API 1, while bus lines and bus stops use route API 2.
        return NetWork.getRouteAPI1().
                queryDrive(start, end);
    }

    /**
     * start and end are passed on without any checks or encoding.
     */
    @Override
    public d_2<BusLineResult> queryBusLine(String start, String end) {
        return NetWork.getRouteAPI2()
                .queryBusLine(start, end);

    }

    @Override
    public d_2<Bus> queryBus(String start) {
        return NetWork.getRouteAPI2()
                .queryBus(start);
    }

    @Override
    public d_2<IShowWalk> iShowWalk(String start, String end) {
        return NetWork.getiShowApi()
                .queryWalk(start, end);
    }

    /**
     * The car route returns the walk result type, matching the interface.
     */
    @Override
    public d_2<IShowWalk> iShowCar(String start, String end) {
        return NetWork.getiShowApi()
                .queryCar(start, end);
    }

    @Override
    public d_2<IShowBus> iShowBus(String start, String end) {
        return NetWork.getiShowApi()
                .queryBus(start, end);
    }

    @Override
    public d_2<ZwfwServices> catalog() {
        return NetWork.getZwfwApi()
                .catalog();
    }

    @Override
    public d_2<ZwfwServices> catalogByPid(int pid) {
        return NetWork.getZwfwApi()
                .catalogByPid(pid);
    }

    @Override
    public d_2<ZwfwServiceList> list(String methodCode, String children, int page, int pageSize) {
        return NetWork.getZwfwApi()
                .list(methodCode, children, page, pageSize);
    }

    @Override
    public d_2<ZwfwTDTRes>
    tdtList(String code,
            String deptId,
            String children,
            int pageNo,
            String areaCode,
            int pageSize,
            int reviceSub,
            int foundBiz) {

        // Arguments are forwarded in declaration order, so the API method must accept them in the
        // same order.
        return NetWork.getZwfwApi()
                .tdtList(code, deptId, children, pageNo, areaCode, pageSize, reviceSub, foundBiz);
    }

    @Override
    public d_2<XunJianLoginResult> loginXunJian(String username, String password) {
        return NetWork.getXunJianAPI()
                .login(username, password);
    }

    /**
     * History and collections are local-only. These methods return null or do nothing, so callers
     * must use LocalDataSource for them.
     */
    @Override
    public d_2<List<TDTWord>> readHistoryWords() {
        return null;
    }

    @Override
    public void saveHistoryWord(TDTWord tkWord) {

    }

    @Override
    public void deleteHistoryWords() {

    }

    @Override
    public d_2<List<TDTWord>> getHistoryWords(@NonNull String matchWord) {
        return null;
    }

    @Override
    public void saveHistoryRoute(@NonNull TDTRoute tdtRoute) {

    }

    @Override
    public d_2<List<TDTRoute>> readHistoryRoutes() {
        return null;
    }

    @Override
    public void deleteHistoryRoutes() {

    }

    @Override
    public d_2<List<Collection>> loadCollections() {
        return null;
    }

    @Override
    public d_2<Boolean> isCollected(Collection item) {
        return null;
    }

    @Override
    public d_2<Boolean> collect(Collection collection) {
        return null;
    }

    @Override
    public d_2<Boolean> unCollect(Collection collection) {
        return null;
    }
}
