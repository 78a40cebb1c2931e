package com.welvivik.onlineservice.api;

import com.welvivik.onlineservice.model.ServiceUrlModel;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The online-service server's API, relative to the service host.
 */
public interface OnlineServiceInterface {
    /** The project's current service URL configuration. */
    @GET("onlineservice/serviceurl")
    Observable<ServiceUrlModel> getServiceUrl(@Query("projectName") String projectName);
}
