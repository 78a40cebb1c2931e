/*
 * Retrofit declarations, returning RxJava 1 Observables, for the update check, the changelog and
 * four feature searches. Paths are relative to the base URL of the Retrofit instance that creates
 * this interface.
 */
package cn.rensaza.map.network.api;

import rx.Observable;

import cn.rensaza.map.data.remote.POIDataResult;
import cn.rensaza.map.data.remote.UpdateInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Feature search and app version service (the same endpoints as TdtService).
 */
public interface TdtAPI {

    @GET("mobilemap/last")
    Observable<UpdateInfo> getUpdateInfo();

    @GET("changelog?sort=whenn__d")
    Observable<UpdateInfo> getChangeLog();

    @GET("feature/query?tcollapse=true&auto_global=true")
    Observable<POIDataResult> queryPOIData(@Query("page") int page, @Query("size") int size, @Query("tkey") String keyword, @Query("zoom") int zoom, @Query("bbox") String bbox);

    /**
     * The same search done by category code, sent as tcode instead of tkey.
     */
    @GET("feature/query?tcollapse=true&auto_global=true")
    Observable<POIDataResult> queryPOIDataByCode(@Query("page") int page, @Query("size") int size, @Query("tcode") String code, @Query("zoom") int zoom, @Query("bbox") String bbox);

    /**
     * area is "lon,lat,radius".
     */
    @GET("feature/query?tcollapse=true")
    Observable<POIDataResult> queryCiclePOIData(@Query("page") int page, @Query("size") int size, @Query("tkey") String keyword, @Query("zoom") int zoom, @Query("anchor") String area);

    /**
     * Circle searches leave out auto_global and take the anchor area in place of a bbox.
     */
    @GET("feature/query?tcollapse=true")
    Observable<POIDataResult> queryCiclePOIDataByCode(@Query("page") int page, @Query("size") int size, @Query("tcode") String code, @Query("zoom") int zoom, @Query("anchor") String area);
}
