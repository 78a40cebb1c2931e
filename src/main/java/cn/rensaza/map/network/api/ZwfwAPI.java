/*
 * Declares catalog, service-list and map point-of-interest queries against one service, each
 * sending a fixed Referer header and returning an Rx Observable.
 */
package cn.rensaza.map.network.api;

import rx.Observable;

import cn.rensaza.map.data.remote.ZwfwServiceList;
import cn.rensaza.map.data.remote.ZwfwServices;
import cn.rensaza.map.data.remote.ZwfwTDTRes;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * catalog and catalogByPid share one path; the parameterless form omits pid entirely. tdtList
 * sends the map bounds as a string with an isbounds flag and pages through pageIndex and pageSize.
 * list pages with currentPage and pageSize and sends its first argument under the areacode key.
 */
public interface ZwfwAPI {

    /**
     * 获取天地图属性信息
     * @param bounds 当前地图窗口四至范围
     * @return 天地图包含数据
     */
    @Headers("Referer: http://demo.mapvendor.example/vmap/")
    @GET("ReportServer/rest/columns/hotmap/poi/list")
    Observable<ZwfwTDTRes> tdtList(@Query("areacode") String areacode, @Query("resource_code") String resourceCode,
                                   @Query("bounds") String bounds, @Query("isbounds") int isBounds, @Query("key") String key,
                                   @Query("orderBy") int orderBy, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * 获取服务目录
     * @return 服务目录
     */
    @Headers("Referer: http://demo.mapvendor.example/vmap/")
    @GET("ReportServer/rest/external/catalog")
    Observable<ZwfwServices> catalogByPid(@Query("pid") int pid);

    /**
     * 获取服务目录
     * @return 服务目录
     */
    @Headers("Referer: http://demo.mapvendor.example/vmap/")
    @GET("ReportServer/rest/external/catalog")
    Observable<ZwfwServices> catalog();

    /**
     * 获取服务列表
     * @param resourceid 服务类型
     * @param pageSize 返回个数
     * @param currentPage 当前页数
     * @return 服务列表
     */
    @Headers("Referer: http://demo.mapvendor.example/vmap/")
    @GET("ReportServer/rest/external/list")
    Observable<ZwfwServiceList> list(@Query("areacode")String areacodegui, @Query("resourceid")String resourceid, @Query("pageSize")int pageSize, @Query("currentPage")int currentPage);

}
