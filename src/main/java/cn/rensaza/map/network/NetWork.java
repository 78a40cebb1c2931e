package cn.rensaza.map.network;

import android.util.Log;

import cn.rensaza.map.network.api.DituAPI;
import cn.rensaza.map.network.api.IShowAPI;
import cn.rensaza.map.network.api.RouteAPI;
import cn.rensaza.map.network.api.TdtAPI;
import cn.rensaza.map.network.api.XunJianAPI;
import cn.rensaza.map.network.api.ZwfwAPI;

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

    private static TdtAPI tdtApi;
    private static RouteAPI routeAPI1;
    private static RouteAPI routeAPI2;
    private static IShowAPI iShowApi;
    private static ZwfwAPI zwfwApi;
    private static DituAPI dituAPI;
    private static XunJianAPI xunJianAPI;

    static {
        loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // 日志中隐藏密码
                Log.i("RetrofitLog", "retrofitBack = " + message.replaceAll("pwd=[^&\\s]*", "pwd=***"));
            }
        });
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
                    .baseUrl("http://203.0.113.10/api/")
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
                    .baseUrl("http://api.tianditu.gov.cn/")
                    .addConverterFactory(xmlConvertFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build().create(RouteAPI.class);
        }
        return routeAPI1;
    }

    public static RouteAPI getRouteAPI2() {
        if (routeAPI2 == null){
            routeAPI2 = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl("http://api.tianditu.gov.cn/")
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
                    .baseUrl("http://api.ishowchina.com/v3/route/")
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
                    .baseUrl("http://dlxxbs.zjzwfw.gov.cn/")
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
                    .baseUrl("http://ditu.zj.cn/services/")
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
                    .baseUrl("http://smap.mapvendor.example/feedback/service_cyj/WebService.asmx/")
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build().create(XunJianAPI.class);
        }
        return xunJianAPI;
    }
}
