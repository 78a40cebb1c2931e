/*
 * Retrofit declarations for the provincial open-map catalog, point list and point detail. Every
 * request goes through a proxy.jsp endpoint on the configured base URL, with the real target given
 * in its url parameter, and the method arguments are appended as extra query parameters after it.
 */
package cn.rensaza.map.network;

import cn.rensaza.map.ui.data.pojo.ZwfwCatalogVo;
import cn.rensaza.map.ui.data.pojo.ZwfwFeatureDetailVo;
import cn.rensaza.map.ui.data.pojo.ZwfwFeatureVo;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ZwfwService {

    /**
     * 浙政务：开放地图
     */
    @GET("proxy.jsp?url=http://dlxxbs.zjzwfw.gov.cn/ReportServer/rest/columns/hotmap/catalog/get")
    Flowable<ZwfwCatalogVo> catalog(@Query("pid") String pid);

    /**
     * 浙政务：开放地图
     */
    @GET("proxy.jsp?url=http://dlxxbs.zjzwfw.gov.cn/ReportServer/rest/columns/hotmap/poi/list")
    Flowable<ZwfwFeatureVo> list(@Query("isbounds") int isbounds, @Query("bounds") String bounds, @Query("resource_code") String resource_code, @Query("areacode") String areacode, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * 浙政务：开放地图
     */
    @GET("proxy.jsp?url=http://dlxxbs.zjzwfw.gov.cn/ReportServer/rest/columns/hotmap/poi/detail&ecod=false")
    Observable<ZwfwFeatureDetailVo> detail(@Query("id") String uid, @Query("resource_code") String resource_code);

}
