/*
 * Declares route and bus-line queries that pass the request as the postStr parameter, with the key
 * fixed in the path and an Rx Observable result.
 */
package cn.rensaza.map.network.api;

import rx.Observable;

import cn.rensaza.map.data.remote.Bus;
import cn.rensaza.map.data.remote.BusLineResult;
import cn.rensaza.map.data.remote.DriveResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * queryBus and queryBusLine hit the same transit path and differ only in the extra type parameter
 * and the result type.
 */
public interface RouteAPI {
    /**
     * 查询路线规划中的公共汽车路线
     * @return 公共汽车路线
     */
    @GET("transit?type=busline&tk=YOUR_TIANDITU_TK")
    Observable<Bus> queryBus(@Query("postStr") String postStr);

    /**
     * 查询路线规划中的驾车路线
     * @return 驾车路线
     */
    @GET("drive?tk=YOUR_TIANDITU_TK")
    Observable<DriveResult> queryDrive(@Query("postStr") String postStr, @Query("type") String v);

    /**
     * 查询公交线路
     * @param postStr 查询坐标点
     * @return 公交路线
     */
    @GET("transit?type=busline&tk=YOUR_TIANDITU_TK")
    Observable<BusLineResult> queryBusLine(@Query("postStr") String postStr, @Query("type") String type);
}
