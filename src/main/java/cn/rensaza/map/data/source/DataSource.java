package cn.rensaza.map.data.source;

import android.support.annotation.NonNull;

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

import java.util.List;

/**
 * Contract shared by the on-device store and the network client. Each implementation serves only
 * one half: LocalDataSource returns null for the network queries, and RemoteDataSource returns
 * null or does nothing for history and collections.
 */
public interface DataSource {

    /**
     * Remote implementation yields two entries: the update info first, then the change log.
     */
    d_2<List<UpdateInfo>> getUpdateInfo();

    /**
     * The four POI queries take the same paging arguments. The ...ByCode variants take a code in
     * place of the second region string.
     */
    d_2<POIDataResult> queryPOIData(int level,
                                    int page,
                                    String region,
                                    int count,
                                    String regionS);

    d_2<POIDataResult> queryPOIDataByCode(int level,
                                          int page,
                                          String region,
                                          int count,
                                          String code);

    d_2<POIDataResult> queryCiclePOIData(int level,
                                         int page,
                                         String region,
                                         int count,
                                         String regionS);

    d_2<POIDataResult> queryCiclePOIDataByCode(int level,
                                               int page,
                                               String region,
                                               int count,
                                               String code);

    d_2<DriveResult> queryDriveRoute(String start,
                                 String end);

    d_2<BusLineResult> queryBusLine(String start,
                                  String end);

    d_2<Bus> queryBus(String start);

    d_2<IShowWalk> iShowWalk(String start,
                               String end);

    /**
     * The car query reuses the IShowWalk result type.
     */
    d_2<IShowWalk> iShowCar(String start,
                               String end);

    d_2<IShowBus> iShowBus(String start,
                           String end);

    d_2<ZwfwServices> catalog();

    d_2<ZwfwServices> catalogByPid(int pid);

    d_2<ZwfwServiceList> list(String methodCode,
                              String children,
                              int page,
                              int pageSize);

    d_2<ZwfwTDTRes> tdtList(String code,
                                  String deptId,
                                  String children,
                                  int pageNo,
                                  String areaCode,
                                  int pageSize,
                                  int reviceSub,
                                  int foundBiz);

    d_2<XunJianLoginResult> loginXunJian(String username,
                                         String password);

    /**
     * Reads every stored search word. The local query has no ORDER BY.
     */
    d_2<List<TDTWord>> readHistoryWords();

    /**
     * Entries whose hashCode matches this word are replaced, and the list is trimmed to a fixed
     * size.
     */
    void saveHistoryWord(@NonNull TDTWord tkWord);

    void deleteHistoryWords();

    /**
     * Local implementation matches matchWord anywhere inside the stored word.
     */
    d_2<List<TDTWord>> getHistoryWords(@NonNull String matchWord);

    void saveHistoryRoute(@NonNull TDTRoute tdtRoute);

    d_2<List<TDTRoute>> readHistoryRoutes();

    void deleteHistoryRoutes();

    d_2<List<Collection>> loadCollections();

    /**
     * Collection items are identified by their hashCode, not by coordinates.
     */
    d_2<Boolean> isCollected(Collection item);

    d_2<Boolean> collect(Collection collection);

    d_2<Boolean> unCollect(Collection collection);
}
