/*
 * Builds the HTTP stack for the app. A static initializer creates one OkHttpClient with body-level
 * logging and the shared CookieCache, and each getter lazily wraps that client in a Retrofit
 * service for one API. Base URLs are public static fields read from system properties. A getter
 * reads its field only the first time it builds its service, so later changes are ignored until
 * setHost clears the cached services. The two route getters share one base URL and differ only in
 * converter: XML versus JSON.
 */
package cn.rensaza.map.network;

import android.util.Log;

import cn.rensaza.map.network.api.DituAPI;
import cn.rensaza.map.network.api.IShowAPI;
import cn.rensaza.map.network.api.RouteAPI;
import cn.rensaza.map.network.api.TdtAPI;
import cn.rensaza.map.network.api.XunJianAPI;
import cn.rensaza.map.network.api.ZwfwAPI;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class NetWork {
    private static HttpLoggingInterceptor loggingInterceptor;
    private static Converter.Factory gsonConverterFactory;
    private static Converter.Factory xmlConvertFactory;
    private static CallAdapter.Factory rxJavaCallAdapterFactory;
    private static OkHttpClient okHttpClient;

    /**
     * Each service is cached after the first getter call; null means the next call builds a fresh
     * one from the current base URL.
     */
    private static TdtAPI tdtApi;
    private static RouteAPI routeAPI1;
    private static RouteAPI routeAPI2;
    private static IShowAPI iShowApi;
    private static ZwfwAPI zwfwApi;
    private static DituAPI dituAPI;
    private static XunJianAPI xunJianAPI;

    /**
     * Base URLs: settings (system properties "network.*") that default to the services' own hosts.
     * Set them before the first request; setHost points them all at one host, e.g. this machine in
     * runs and tests.
     */
    public static String tdtHost = System.getProperty("network.tdt.host", "http://203.0.113.10");
    public static String tiandituUrl = System.getProperty("network.tianditu.url", "http://api.tianditu.gov.cn/");
    public static String iShowUrl = System.getProperty("network.ishow.url", "http://api.ishowchina.com/v3/route/");
    public static String zwfwUrl = System.getProperty("network.zwfw.url", "http://dlxxbs.zjzwfw.gov.cn/");
    public static String dituUrl = System.getProperty("network.ditu.url", "http://ditu.zj.cn/services/");
    public static String xunJianUrl = System.getProperty("network.xunjian.url", "http://smap.mapvendor.example/feedback/service_cyj/WebService.asmx/");

    /**
     * Points every service at host (scheme, host and port), keeping each base URL's path.
     */
    public static void setHost(String host) {
        // tdtHost keeps no path, because getTdtApi appends /api/ itself.
        tdtHost = host;
        tiandituUrl = host + HttpUrl.get(tiandituUrl).encodedPath();
        iShowUrl = host + HttpUrl.get(iShowUrl).encodedPath();
        zwfwUrl = host + HttpUrl.get(zwfwUrl).encodedPath();
        dituUrl = host + HttpUrl.get(dituUrl).encodedPath();
        xunJianUrl = host + HttpUrl.get(xunJianUrl).encodedPath();
        // Clearing the caches makes every getter rebuild against the new URLs.
        tdtApi = null;
        routeAPI1 = routeAPI2 = null;
        iShowApi = null;
        zwfwApi = null;
        dituAPI = null;
        xunJianAPI = null;
    }

    static {
        loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // 日志中隐藏密码
                Log.i("RetrofitLog", "retrofitBack = " + message.replaceAll("pwd=[^&\\s]*", "pwd=***"));
            }
        });
        // BODY level logs the headers and full bodies of every call made through this client.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        gsonConverterFactory = GsonConverterFactory.create();
        xmlConvertFactory = SimpleXmlConverterFactory.create();
        rxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create();
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .cookieJar(CookieCache.getInstance())
                .build();
    }

    public static TdtAPI getTdtApi() {
        if (tdtApi == null){
            tdtApi = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(tdtHost + "/api/")
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build().create(TdtAPI.class);
        }
        return tdtApi;
    }

    public static RouteAPI getRouteAPI1() {
        if (routeAPI1 == null){
            routeAPI1 = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(tiandituUrl)
                    .addConverterFactory(xmlConvertFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build().create(RouteAPI.class);
        }
        return routeAPI1;
    }

    public static RouteAPI getRouteAPI2() {
        if (routeAPI2 == null){
            // Same base URL as getRouteAPI1 but decoded with Gson.
            routeAPI2 = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(tiandituUrl)
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build().create(RouteAPI.class);
        }
        return routeAPI2;
    }

    public static IShowAPI getiShowApi() {
        if (iShowApi == null){
            iShowApi = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(iShowUrl)
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build().create(IShowAPI.class);
        }
        return iShowApi;
    }
    public static ZwfwAPI getZwfwApi() {
        if (zwfwApi == null){
            zwfwApi = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(zwfwUrl)
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build().create(ZwfwAPI.class);
        }
        return zwfwApi;
    }

    public static DituAPI getDituAPI() {
        if (dituAPI == null){
            dituAPI = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(dituUrl)
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build().create(DituAPI.class);
        }
        return dituAPI;
    }

    public static XunJianAPI getXunJianAPI() {
        if (xunJianAPI == null){
            xunJianAPI = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(xunJianUrl)
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build().create(XunJianAPI.class);
        }
        return xunJianAPI;
    }
}
