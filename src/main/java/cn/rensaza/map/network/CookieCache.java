package cn.rensaza.map.network;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 创建cookie缓存,分发
 */
public class CookieCache implements CookieJar {

    private static CookieCache instance;
    private ArrayMap<String, List<Cookie>> cookiesPack;

    private CookieCache(){
        cookiesPack = new ArrayMap<>();
    }

    public static CookieCache getInstance(){
        if (instance == null){
            synchronized (CookieCache.class){
                if (instance == null){
                    instance = new CookieCache();
                }
            }
        }
        return instance;
    }

    public boolean hasCookies(String url){
        return cookiesPack.get(HttpUrl.get(url).host()) != null;
    }

    public void release(){
        cookiesPack.clear();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookiesPack.put(url.host(), cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> list = cookiesPack.get(url.host());
        if (list == null){
            list = new ArrayList<>();
        }
        return list;
    }


}
