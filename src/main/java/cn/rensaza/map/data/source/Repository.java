/*
 * Serves as the single entry point for app data by forwarding every DataSource call to one of two
 * backing sources. Search-word history, route history and collections go to the local source,
 * while update info, POI searches, routing, bus queries, service catalogs and login go to the
 * remote source. No method caches, merges or transforms anything: each returns the delegate's
 * Observable unchanged, or returns void after the delegate's side effect. Callers obtain it
 * through getInstance, and the sources passed on the first call stay fixed for as long as the
 * class is loaded.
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

public class Repository implements DataSource {
    /**
     * Set on the first getInstance call and never reset, so all callers share one repository.
     */
    private static Repository INSTANCE;
    private RemoteDataSource mRemoteDataSource;
    private LocalDataSource mLocalDataSource;

    /**
     * Private so that the only way to build one is through getInstance.
     */
    private Repository(@NonNull RemoteDataSource remoteDataSource, @NonNull LocalDataSource localDataSource) {
        mRemoteDataSource = remoteDataSource;
        mLocalDataSource = localDataSource;
    }

    public static Repository getInstance(@NonNull RemoteDataSource remoteDataSource,
                                         @NonNull LocalDataSource localDataSource) {
        // Only the first call's arguments are used. A later call with different sources still
        // returns the original repository and ignores those arguments.
        if (INSTANCE == null) {
            INSTANCE = new Repository(remoteDataSource, localDataSource);
        }
        return INSTANCE;
    }

    /**
     * Goes to the remote source even though it sits above the local section.
     */
    @Override
    public Observable<List<UpdateInfo>> getUpdateInfo() {
        return mRemoteDataSource.getUpdateInfo();
    }

    //////////////////LocalDataSource///////////////
    @Override
    public Observable<List<TDTWord>> readHistoryWords() {
        return mLocalDataSource.readHistoryWords();
    }

    @Override
    public void saveHistoryWord(@NonNull TDTWord word) {
        mLocalDataSource.saveHistoryWord(word);
    }

    @Override
    public void deleteHistoryWords() {
        mLocalDataSource.deleteHistoryWords();
    }

    /**
     * The query is passed through unchanged, and matching is left entirely to the local source.
     */
    @Override
    public Observable<List<TDTWord>> getHistoryWords(@NonNull String query) {
        return mLocalDataSource.getHistoryWords(query);
    }

    @Override
    public void saveHistoryRoute(@NonNull TDTRoute route) {
        mLocalDataSource.saveHistoryRoute(route);
    }

    @Override
    public Observable<List<TDTRoute>> readHistoryRoutes() {
        return mLocalDataSource.readHistoryRoutes();
    }

    @Override
    public void deleteHistoryRoutes() {
        mLocalDataSource.deleteHistoryRoutes();
    }

    @Override
    public Observable<List<Collection>> loadCollections() {
        return mLocalDataSource.loadCollections();
    }

    /**
     * The Boolean answer comes straight from the local source, and the repository adds no lookup
     * of its own.
     */
    @Override
    public Observable<Boolean> isCollected(Collection fav) {
        return mLocalDataSource.isCollected(fav);
    }

    @Override
    public Observable<Boolean> collect(Collection collection) {
        return mLocalDataSource.collect(collection);
    }

    @Override
    public Observable<Boolean> unCollect(Collection collection) {
        return mLocalDataSource.unCollect(collection);
    }

    ////////////////////RemoteDataSource//////////////
    @Override
    public Observable<POIDataResult> queryPOIData(int mode, int level, String bounds, int pageNum, String keyword) {
        return mRemoteDataSource.queryPOIData(mode, level, bounds, pageNum, keyword);
    }

    /**
     * Takes the same parameter list as queryPOIData, and the arguments are forwarded in the same
     * order.
     */
    @Override
    public Observable<POIDataResult> queryPOIDataByCode(int mode, int level, String bounds, int pageNum, String keyword) {
        return mRemoteDataSource.queryPOIDataByCode(mode, level, bounds, pageNum, keyword);
    }

    /**
     * Circle searches take a centre point string and a radius in place of the bounds string and
     * page number.
     */
    @Override
    public Observable<POIDataResult> queryCiclePOIData(int mode, int level, String point, int radius, String keyword) {
        return mRemoteDataSource.queryCiclePOIData(mode, level, point, radius, keyword);
    }

    @Override
    public Observable<POIDataResult> queryCiclePOIDataByCode(int mode, int level, String point, int radius, String keyword) {
        return mRemoteDataSource.queryCiclePOIDataByCode(mode, level, point, radius, keyword);
    }

    @Override
    public Observable<DriveResult> queryDriveRoute(String startpoint, String endpoint) {
        return mRemoteDataSource.queryDriveRoute(startpoint, endpoint);
    }

    @Override
    public Observable<BusLineResult> queryBusLine(String city, String keyword) {
        return mRemoteDataSource.queryBusLine(city, keyword);
    }

    @Override
    public Observable<Bus> queryBus(String queryName) {
        return mRemoteDataSource.queryBus(queryName);
    }

    @Override
    public Observable<IShowWalk> iShowWalk(String start, String end) {
        return mRemoteDataSource.iShowWalk(start, end);
    }

    @Override
    public Observable<IShowBus> iShowBus(String start, String end) {
        return mRemoteDataSource.iShowBus(start, end);
    }

    @Override
    public Observable<IShowWalk> iShowCar(String start, String end) {
        return mRemoteDataSource.iShowCar(start, end);
    }

    @Override
    public Observable<ZwfwServices> catalog() {
        return mRemoteDataSource.catalog();
    }

    @Override
    public Observable<ZwfwServices> catalogByPid(int pid) {
        return mRemoteDataSource.catalogByPid(pid);
    }

    @Override
    public Observable<ZwfwServiceList> list(String originGroupId, String deptCode, int pageIndex, int pageSize) {
        return mRemoteDataSource.list(originGroupId, deptCode, pageIndex, pageSize);
    }

    /**
     * All eight arguments are forwarded in their declared order. Several share a type, so any
     * reordering here would compile but send values to the wrong parameters.
     */
    @Override
    public Observable<ZwfwTDTRes> tdtList(String originGroupId, String appCode, String deptCode, int type, String lngLat, int pageNum, int pageSize, int r) {
        return mRemoteDataSource.tdtList(originGroupId, appCode, deptCode, type, lngLat, pageNum, pageSize, r);
    }

    /**
     * The credentials are forwarded exactly as given, with no checking at this layer.
     */
    @Override
    public Observable<XunJianLoginResult> loginXunJian(String user_name, String password) {
        return mRemoteDataSource.loginXunJian(user_name, password);
    }
}
