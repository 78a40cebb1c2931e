/*
 * Builds the Retrofit service interfaces with a call factory that records each Request and then
 * throws. Request paths and query parameters can therefore be checked with nothing sent. It also
 * parses a sample POI answer with Gson into POIDataResult and POI. Finally, it checks that a
 * cookie saved for the inspection login URL is found for the base inspection URL.
 */
package cn.rensaza.map.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.rensaza.map.data.POI;
import cn.rensaza.map.data.remote.POIDataResult;
import cn.rensaza.map.network.api.TdtAPI;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** How program B's requests are built and its answers read; nothing is sent. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {
    /**
     * JUnit makes a new test instance per test method, so this list starts empty in each test.
     */
    private final List<Request> sent = new ArrayList<>();

    /**
     * Registers both RxJava call adapters so interfaces returning either RxJava 1 or RxJava 2
     * types can be built on the same recording factory.
     */
    private <T> T api(Class<T> type) {
        return new Retrofit.Builder().baseUrl(NetWork.tdtHost + "/api/")
                .callFactory(request -> {
                    sent.add(request);
                    // The request is already recorded when the exception is thrown; it then
                    // reaches the subscriber as an error.
                    throw new IllegalStateException("offline");
                })
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(type);
    }

    @Test
    public void keywordGoesAsKeywordAndAreaAsArea() {
        api(TdtService.class).searchByKeyword("120,30,121,31", 12, 1, 10, "school").test();
        api(TdtAPI.class).queryCiclePOIData(1, 10, "bank", 12, "120.1,30.2,5000").subscribe(r -> { }, e -> { });
        // Indexes follow call order: the rectangle search was recorded first, the circle query
        // second.
        HttpUrl rect = sent.get(0).url(), circle = sent.get(1).url();
        assertEquals("school", rect.queryParameter("tkey"));
        assertEquals("120,30,121,31", rect.queryParameter("bbox"));
        assertEquals("/api/feature/query", circle.encodedPath());
        assertEquals("bank", circle.queryParameter("tkey"));
        assertEquals("120.1,30.2,5000", circle.queryParameter("anchor"));
        assertEquals("1", circle.queryParameter("page"));
    }

    @Test
    public void poiAnswerKeysAreRead() {
        // The JSON uses the answer's own keys (pageinfo, content, fname, geometry.coordinates);
        // coordinates are longitude then latitude, so [120.1, 30.2] gives lat 30.2, lon 120.1.
        POIDataResult r = new Gson().fromJson("{\"pageinfo\":{\"total\":3,\"page\":1,\"size\":10},"
                + "\"content\":[{\"fname\":\"Library\",\"address\":\"A road\",\"geometry\":{\"coordinates\":[120.1,30.2]}}]}",
                POIDataResult.class);
        assertEquals(3, r.pageInfo.total);
        POI poi = POI.fromPOIData(r.poiDatas.get(0));
        assertEquals("Library", poi.name);
        assertEquals(30.2, poi.latlon.lat, 1e-9);
        assertEquals(120.1, poi.latlon.lon, 1e-9);
    }

    @Test
    public void inspectionLoginCookieIsFoundWhereItIsChecked() {
        // Saves the cookie for the login path and then asks for the base inspection URL; release
        // resets the shared CookieCache so later tests start without it.
        HttpUrl login = HttpUrl.get(NetWork.xunJianUrl + "login");
        CookieCache.getInstance().saveFromResponse(login,
                Collections.singletonList(Cookie.parse(login, "ASP.NET_SessionId=abc")));
        assertTrue(CookieCache.getInstance().hasCookies(NetWork.xunJianUrl));
        CookieCache.getInstance().release();
    }
}
