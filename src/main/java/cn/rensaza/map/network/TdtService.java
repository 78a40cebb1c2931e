/*
 * Retrofit endpoint declarations for the map service: changelog and version checks, feature
 * searches, reverse geocoding, and fetching collapsed feature pages. Each method only describes a
 * GET request; the base URL and the RxJava call adapter come from whoever builds the Retrofit
 * instance. Fixed query parameters written in the annotation path are sent together with the ones
 * passed as arguments.
 */
package cn.rensaza.map.network;

import cn.rensaza.map.ui.data.pojo.TdtCollapseVo;
import cn.rensaza.map.ui.data.pojo.TdtFeatureVo;
import cn.rensaza.map.ui.data.pojo.TdtRegionVo;
import cn.rensaza.map.ui.data.pojo.VersionVo;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TdtService {

    /**
     * 天地图移动端更新日志
     */
    @GET("changelog?sort=whenn__d")
    Observable<VersionVo> changeLog();

    /**
     * 版本：检测最新版本
     */
    @GET("mobilemap/last")
    Observable<VersionVo> version();

    /**
     * 天地图：空间搜索
     */
    @GET("feature/query?tcollapse=true&auto_global=true")
    Flowable<TdtFeatureVo> searchByKeyword(@Query("bbox") String anchor, @Query("zoom") double zoom, @Query("page") int page, @Query("size") int size, @Query("tkey") String key);

    /**
     * 天地图：行政区域搜索
     */
    @GET("feature/query?tcollapse=true&auto_global=true")
    Flowable<TdtFeatureVo> searchByCode(@Query("bbox") String anchor, @Query("zoom") double zoom, @Query("page") int page, @Query("size") int size, @Query("tcode") String code);

    /**
     * 天地图：周边搜索
     */
    @GET("feature/query?tcollapse=true")
    Flowable<TdtFeatureVo> circleSearchByKeyword(@Query("anchor") String anchor, @Query("zoom") double zoom, @Query("page") int page, @Query("size") int size, @Query("tkey") String key);

    /**
     * 天地图：按行政区域代码周边搜索
     */
    @GET("feature/query?tcollapse=true")
    Flowable<TdtFeatureVo> circleSearchByCode(@Query("anchor") String anchor, @Query("zoom") double zoom, @Query("page") int page, @Query("size") int size, @Query("tcode") String code);

    /**
     * 天地图：逆向地理编码
     */
    @GET("geocoding/region?zoom=15")
    Flowable<TdtRegionVo> geoCodingRegion(@Query("x") double lng, @Query("y") double lat);

    /**
     * 天地图：逆向地理编码
     */
    @GET("geocoding/region")
    Flowable<TdtRegionVo> geoCodingRegionWithZoom(@Query("x") double lng, @Query("y") double lat, @Query("zoom") int zoom);

    /**
     * 天地图：数据塌缩
     */
    @GET("feature/{tdtFeature}/collapse/{tcollapse}")
    Observable<TdtCollapseVo> collapse(@Path("tdtFeature") String uid, @Path("tcollapse") String page);

}
