/*
 * Declares one Retrofit call that searches administrative divisions inside an envelope, with fixed
 * query options and an Rx Observable result.
 */
package cn.rensaza.map.network.api;

import rx.Observable;

import cn.rensaza.map.data.remote.DivisionResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DituAPI {
    /**
     * 浙江省综合地名服务
     * @param bounds 查询幅员:限定范围中心x1,y1,z1或者是几何形状
     * @return 地名服务查询结果
     */
    @GET("divisionsearch?v=2&withparents=false&withgeometry=false")
    Observable<DivisionResult> divisionSearch(@Query("envelope") String bounds);
}
