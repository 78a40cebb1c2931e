/*
 * Declares one contract shared by a network-backed source and a database-backed source. Each query
 * returns an RxJava 1 Observable that does nothing until it is subscribed, while history writes
 * and deletes are plain void calls. The methods fall into two groups: remote lookups for places,
 * routes, service catalogues, updates and a login, and local records of searched words, planned
 * routes and collected points. In the implementations shown, RemoteDataSource answers the first
 * group through network APIs and LocalDataSource answers the second from SQLite.
 */
package cn.rensaza.map.data.source;

import androidx.annotation.NonNull;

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

import java.util.List;

public interface DataSource {

    /**
     * Emits one list built from two responses; the remote implementation puts the update info
     * first and the change log second.
     */
    Observable<List<UpdateInfo>> getUpdateInfo();

    Observable<POIDataResult> queryPOIData(int level,
                                    int page,
                                    String region,
                                    int count,
                                    String regionS);

    /**
     * The ByCode variants take a code in place of the regionS string; the remote implementation
     * passes the other four parameters through unchanged.
     */
    Observable<POIDataResult> queryPOIDataByCode(int level,
                                          int page,
                                          String region,
                                          int count,
                                          String code);

    /**
     * The Cicle variants call separate API endpoints but take the same parameters as the two
     * queries above.
     */
    Observable<POIDataResult> queryCiclePOIData(int level,
                                         int page,
                                         String region,
                                         int count,
                                         String regionS);

    Observable<POIDataResult> queryCiclePOIDataByCode(int level,
                                               int page,
                                               String region,
                                               int count,
                                               String code);

    Observable<DriveResult> queryDriveRoute(String start,
                                 String end);

    Observable<BusLineResult> queryBusLine(String start,
                                  String end);

    Observable<Bus> queryBus(String start);

    Observable<IShowWalk> iShowWalk(String start,
                               String end);

    Observable<IShowWalk> iShowCar(String start,
                               String end);

    Observable<IShowBus> iShowBus(String start,
                           String end);

    Observable<ZwfwServices> catalog();

    Observable<ZwfwServices> catalogByPid(int pid);

    Observable<ZwfwServiceList> list(String methodCode,
                              String children,
                              int page,
                              int pageSize);

    Observable<ZwfwTDTRes> tdtList(String code,
                                  String deptId,
                                  String children,
                                  int pageNo,
                                  String areaCode,
                                  int pageSize,
                                  int reviceSub,
                                  int foundBiz);

    Observable<XunJianLoginResult> loginXunJian(String username,
                                         String password);

    Observable<List<TDTWord>> readHistoryWords();

    /**
     * The local implementation replaces any stored word with the same hashCode and then trims the
     * table to at most 20 rows.
     */
    void saveHistoryWord(@NonNull TDTWord tkWord);

    void deleteHistoryWords();

    /**
     * Matches stored words that contain matchWord anywhere, not only as a prefix.
     */
    Observable<List<TDTWord>> getHistoryWords(@NonNull String matchWord);

    /**
     * Locally at most 10 routes are kept; start, end and each mid must carry a latlon to be
     * serialised.
     */
    void saveHistoryRoute(@NonNull TDTRoute tdtRoute);

    Observable<List<TDTRoute>> readHistoryRoutes();

    void deleteHistoryRoutes();

    Observable<List<Collection>> loadCollections();

    /**
     * These three emit a Boolean: whether a row with the item's hashCode exists, was inserted, or
     * was deleted.
     */
    Observable<Boolean> isCollected(Collection item);

    Observable<Boolean> collect(Collection collection);

    Observable<Boolean> unCollect(Collection collection);
}
