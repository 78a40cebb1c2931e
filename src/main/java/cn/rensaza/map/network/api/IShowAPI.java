/*
 * Declares three route-planning calls, walk, car and bus, each taking an origin and a destination
 * and returning an Rx Observable. The key, the version and WGS84 input and output coordinates are
 * fixed in each path.
 */
package cn.rensaza.map.network.api;

import rx.Observable;

import cn.rensaza.map.data.remote.IShowBus;
import cn.rensaza.map.data.remote.IShowWalk;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * queryCar decodes into IShowWalk, the same type as queryWalk.
 */
public interface IShowAPI {

    /**
     * 查询路线规划中的步行路线
     * @return 步行路线
     */
    @GET("walk?ak=YOUR_ISHOW_AK&v=3.6.3&coord_type=wgs84&out_coord_type=wgs84")
    Observable<IShowWalk> queryWalk(@Query("origin") String postStr, @Query("destination") String v);

    /**
     * 查询路线规划中的驾车路线
     * @return 驾车路线
     */
    @GET("car?ak=YOUR_ISHOW_AK&v=3.6.3&coord_type=wgs84&out_coord_type=wgs84")
    Observable<IShowWalk> queryCar(@Query("origin") String postStr, @Query("destination") String v);

    /**
     * 查询路线规划中的公交路线
     * @return 公交路线
     */
    @GET("bus?ak=YOUR_ISHOW_AK&v=3.6.3&coord_type=wgs84&out_coord_type=wgs84")
    Observable<IShowBus> queryBus(@Query("origin") String postStr, @Query("destination") String v);
}
