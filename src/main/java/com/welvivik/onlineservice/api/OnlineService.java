package com.welvivik.onlineservice.api;

import com.welvivik.onlineservice.OnlineServiceManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one Retrofit-backed interface for the whole process, built from the configuration at the
 * first successful call to getInterface().
 */
public class OnlineService {
    private static volatile OnlineService instance;
    public OnlineServiceInterface onlineServiceInterface;

    /**
     * The timeouts, log level and client are read once here, so configuration changes after the
     * first successful getInterface() call have no effect on this instance.
     */
    private OnlineService() {
        // 获取接口
        // 创建okHttpClient对象
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // log用拦截器
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // 开发模式记录整个body，否则不记录
            loggingInterceptor.setLevel(OnlineServiceManager.getInstance().getConfigsParameter().isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            // 开启log打印并设置超时时间
            OkHttpClient okHttpClient = ApiUtils.addSSL(
                    builder.addInterceptor(loggingInterceptor)
                            .readTimeout(OnlineServiceManager.getInstance().getConfigsParameter().getConnectOutTime(), TimeUnit.SECONDS)
                            .connectTimeout(OnlineServiceManager.getInstance().getConfigsParameter().getConnectOutTime(), TimeUnit.SECONDS)
                            .writeTimeout(OnlineServiceManager.getInstance().getConfigsParameter().getConnectOutTime(), TimeUnit.SECONDS)
                            .build());
            // 创建Retrofit对象
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(OnlineServiceManager.getInstance().getConfigsParameter().getHost())         //主机地址
                    .addConverterFactory(GsonConverterFactory.create())         //解析方式
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())  //支持RxJava
                    .client(okHttpClient)
                    .build();
            // 创建接口实例
            onlineServiceInterface = retrofit.create(OnlineServiceInterface.class);
        } catch (Exception e) {
            // Any failure while building leaves the interface null; such an instance is not
            // cached, so the next getInterface() call builds again, and callers must check for null.
            e.printStackTrace();
            onlineServiceInterface = null;
        }
    }

    private static OnlineService getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (OnlineService.class) {
                if (instance == null) {
                    OnlineService created = new OnlineService();
                    if (created.onlineServiceInterface == null) {
                        return created;
                    }
                    instance = created;
                }
            }
        }
        return instance;
    }

    // 外部获取接口实例
    public static OnlineServiceInterface getInterface() {
        return getInstance().onlineServiceInterface;
    }


}
