/*
 * Coordinates route planning: MapWay history through WayRepository, LiveData for walk, ride, drive
 * and bus results, and the line geometry last set for drawing. Bus routing takes two steps. First
 * the repository geocodes the start and end into regions; then the query runs on the caller's
 * RouteSearch, whose own listener receives the result. Nothing in this class posts to the four
 * route-result LiveData. The line sources are plain fields, set together and read by getters.
 */
package cn.rensaza.map.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;

import cn.rensaza.map.mvvm.AbsViewModel;
import cn.rensaza.map.ui.data.entity.MapWay;
import cn.rensaza.map.ui.data.pojo.TdtRegionVo;
import cn.rensaza.map.ui.data.source.WayRepository;

import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.mapbox.geojson.Point;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

public class WayViewModel extends AbsViewModel<WayRepository> {

    private MutableLiveData<List<MapWay>> historyWaysLiveData;
    private MutableLiveData<MapWay> currentWayLiveData;

    private MutableLiveData<WalkRouteResult> walkRouteResultLiveData;
    private MutableLiveData<RideRouteResult> rideRouteResultLiveData;
    private MutableLiveData<DriveRouteResult> driveRouteResultLiveData;
    private MutableLiveData<BusRouteResult> busRouteResultLiveData;

    /**
     * Null until setLineSources is called, and changed only there, together with multiLineSource.
     */
    private List<Point> lineSource;
    private List<List<Point>> multiLineSource;

    public WayViewModel(WayRepository repository) {
        super(repository);
    }

    public MutableLiveData<List<MapWay>> getHistoryWaysLiveData() {
        if (historyWaysLiveData == null) {
            historyWaysLiveData = new MutableLiveData<>();
        }
        return historyWaysLiveData;
    }

    public MutableLiveData<MapWay> getCurrentWayLiveData() {
        if (currentWayLiveData == null) {
            currentWayLiveData = new MutableLiveData<>();
        }
        return currentWayLiveData;
    }

    public MutableLiveData<WalkRouteResult> getWalkRouteResultLiveData() {
        if (walkRouteResultLiveData == null) {
            walkRouteResultLiveData = new MutableLiveData<>();
        }
        return walkRouteResultLiveData;
    }

    public MutableLiveData<RideRouteResult> getRideRouteResultLiveData() {
        if (rideRouteResultLiveData == null) {
            rideRouteResultLiveData = new MutableLiveData<>();
        }
        return rideRouteResultLiveData;
    }

    public MutableLiveData<DriveRouteResult> getDriveRouteResultLiveData() {
        if (driveRouteResultLiveData == null) {
            driveRouteResultLiveData = new MutableLiveData<>();
        }
        return driveRouteResultLiveData;
    }

    public MutableLiveData<BusRouteResult> getBusRouteResultLiveData() {
        if (busRouteResultLiveData == null) {
            busRouteResultLiveData = new MutableLiveData<>();
        }
        return busRouteResultLiveData;
    }

    public List<Point> getLineSource() {
        return lineSource;
    }

    public List<List<Point>> getMultiLineSource() {
        return multiLineSource;
    }

    /**
     * Replaces both at once, so the single and multi lines come from the same call; passing null
     * for one clears it.
     */
    public void setLineSources(List<Point> lineSource, List<List<Point>> multiLineSource) {
        this.lineSource = lineSource;
        this.multiLineSource = multiLineSource;
    }

    public void getAllHistoryWays() {
        mRepository.getHistoryWays(new DisposableObserver<List<MapWay>>() {
            @Override
            public void onNext(List<MapWay> mapWays) {
                // postValue delivers on the main thread; a later emission overwrites an earlier
                // one that has not yet been dispatched.
                getHistoryWaysLiveData().postValue((mapWays));
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void insertHistoryWay(MapWay way) {
        mRepository.insertHistoryWay(way);
    }

    public void deleteAllHistoryWays() {
        mRepository.deleteAllHistoryWays();
    }

    /**
     * fromAndTo must hold both from and to points. The route result reaches the listener
     * registered on routeSearch, not a return value or a LiveData here.
     */
    public void calculateBusRoute(RouteSearch routeSearch, RouteSearch.FromAndTo fromAndTo) {
        // Passes latitude before longitude for the start, then the same for the end.
        mRepository.gecodingRegion(
                fromAndTo.getFrom().getLatitude(), fromAndTo.getFrom().getLongitude(),
                fromAndTo.getTo().getLatitude(), fromAndTo.getTo().getLongitude(),
                new DisposableSubscriber<List<TdtRegionVo.Region>>() {
            @Override
            public void onNext(List<TdtRegionVo.Region> regions) {
                // Reads the first two regions: index 0 gives the city for the query, index 1 is
                // set through setCityd. The list needs at least two entries, or get(1) throws
                // inside onNext.
                RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(fromAndTo, 0, regions.get(0).fname, 1);
                busRouteQuery.setCityd(regions.get(1).fname);
                // Only starts the asynchronous search and returns at once.
                routeSearch.calculateBusRouteAsyn(busRouteQuery);  // 异步路径规划公交模式查询
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
