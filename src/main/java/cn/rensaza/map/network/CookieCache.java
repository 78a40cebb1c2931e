/*
 * Keeps cookies in memory for the shared HTTP client, one list per host. Each response's cookies
 * are merged over the stored list for its host, replacing any with the same name, domain and path,
 * and each request gets that host's list back. Every access goes through synchronized methods on
 * the one instance from getInstance.
 */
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
    /**
     * Keyed by the HttpUrl host, so requests to the same host on any port or path share one list.
     */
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

    public synchronized boolean hasCookies(String url){
        return cookiesPack.get(HttpUrl.get(url).host()) != null;
    }

    public synchronized void release(){
        cookiesPack.clear();
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> merged = new ArrayList<>();
        List<Cookie> old = cookiesPack.get(url.host());
        if (old != null){
            for (Cookie c : old){
                if (!isReplaced(c, cookies)){
                    merged.add(c);
                }
            }
        }
        merged.addAll(cookies);
        cookiesPack.put(url.host(), merged);
    }

    private static boolean isReplaced(Cookie c, List<Cookie> cookies){
        for (Cookie n : cookies){
            // Identity is name plus domain plus path: a new sid for / replaces the stored sid for
            // /, while a stored sid for /x stays.
            if (n.name().equals(c.name()) && n.domain().equals(c.domain()) && n.path().equals(c.path())){
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> list = cookiesPack.get(url.host());
        if (list == null){
            list = new ArrayList<>();
        }
        return list;
    }


}
