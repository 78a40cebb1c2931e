package cn.rensaza.map.network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services of program A. The hosts are settings (system properties) that default to the
 * app's own server, so that runs and tests can point them at this machine.
 */
public class HttpHelper {

    /** Host of the Tianditu Zhejiang server; update packages are downloaded from it too. */
    public static final String TDT_HOST = System.getProperty("tdt.host", "http://zhejiang.tianditu.gov.cn");
    public static final String TDT_BASE_URL = System.getProperty("tdt.base.url", TDT_HOST + "/");
    /** The proxy.jsp that forwards to the government-service API lives on the same server. */
    public static final String ZWFW_BASE_URL = System.getProperty("zwfw.base.url", TDT_HOST + "/");

    private static volatile HttpHelper instance;

    public static HttpHelper getInstance() {
        if (instance == null) {
            synchronized (HttpHelper.class) {
                if (instance == null) instance = new HttpHelper();
            }
        }
        return instance;
    }

    private final TdtService tdtService;
    private final ZwfwService zwfwService;

    private HttpHelper() {
        tdtService = retrofit(TDT_BASE_URL).create(TdtService.class);
        zwfwService = retrofit(ZWFW_BASE_URL).create(ZwfwService.class);
    }

    private static Retrofit retrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public TdtService tdtService() {
        return tdtService;
    }

    public ZwfwService zwfwService() {
        return zwfwService;
    }
}
