package com.ellaza.android.query.bean.request;

import android.content.Context;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.network.HttpHandler;
import com.ellaza.android.query.PreQueryListener;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.response.QueryResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.HttpUrl;

/**
 * A query to the search service: its parameters, the caller's own parameters (handed back with
 * the answer), and its listener. execute() tells a PreQueryListener that it starts, runs the query
 * on a worker thread and hands the answer to the listener on the main thread; a query that is not
 * sent gives a GenericIntListener its event code instead. A new query of a group cancels the one
 * before it, whose answer is then dropped.
 */
public abstract class QueryRequest {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "query");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Map<String, QueryRequest> GROUPS = new HashMap<String, QueryRequest>();

    protected final Context context;
    private final Map<String, String> queryParams = new LinkedHashMap<String, String>();
    private final HashMap<String, Object> callerParams = new HashMap<String, Object>();
    private QueryListener queryListener;
    private String httpGroupName;
    private volatile boolean cancelled;
    private volatile int runs;

    protected QueryRequest(Context context) {
        this.context = context;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    /** Sets a parameter of the query; null removes it. */
    protected void param(String name, Object value) {
        if (value == null) {
            queryParams.remove(name);
        } else {
            queryParams.put(name, String.valueOf(value));
        }
    }

    public Object getCallerParam(String key) {
        return callerParams.get(key);
    }

    public void putCallerParam(String key, Object value) {
        callerParams.put(key, value);
    }

    public void setQueryListener(QueryListener queryListener) {
        this.queryListener = queryListener;
    }

    public void setHttpGroupName(String httpGroupName) {
        this.httpGroupName = httpGroupName;
    }

    public void setCity(String city) {
        param("city", city);
    }

    public void setKeywords(String keywords) {
        param("keywords", keywords);
    }

    /** Drops the answer of this query. */
    public void cancel() {
        cancelled = true;
    }

    /** 0 when the query can be sent; else the event code its listener gets. */
    protected int check() {
        return 0;
    }

    /** Runs the query (on a worker thread): its answer, null when nothing was found. */
    protected abstract QueryResponse query() throws Exception;

    /** The answer of a query that failed. */
    protected QueryResponse failed(Exception e) {
        return new QueryResponse(this, e);
    }

    /** GETs the URL with the query's parameters; the answer's body. */
    protected String get(String url, Map<String, String> headers) throws IOException {
        HttpUrl base = HttpUrl.parse(url);
        if (base == null) {
            throw new IOException("no service URL: " + url);
        }
        HttpUrl.Builder b = base.newBuilder();
        for (Map.Entry<String, String> p : queryParams.entrySet()) {
            b.addQueryParameter(p.getKey(), p.getValue());
        }
        return new HttpHandler(b.build().toString(), headers).execute();
    }

    protected String get(String url) throws IOException {
        return get(url, Collections.<String, String>emptyMap());
    }

    public void execute() {
        cancelled = false;
        final int run = ++runs;
        if (httpGroupName != null) {
            synchronized (GROUPS) {
                QueryRequest before = GROUPS.put(httpGroupName, this);
                if (before != null && before != this) {
                    before.cancel();
                }
            }
        }
        if (queryListener instanceof PreQueryListener && this instanceof NormalQueryRequest) {
            ((PreQueryListener) queryListener).start((NormalQueryRequest) this);
        }
        final int code = check();
        if (code != 0) {
            deliver(run, code, null);
            return;
        }
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                QueryResponse response;
                try {
                    response = query();
                } catch (Exception e) {
                    Log.i(LogTag.QUERY, "query failed: " + e);
                    response = failed(e);
                }
                deliver(run, 0, response);
            }
        });
    }

    private void deliver(final int run, final int code, final QueryResponse response) {
        GlobalUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (cancelled || run != runs || queryListener == null) {
                    return;
                }
                if (code == 0) {
                    queryListener.onResult(response);
                } else if (queryListener instanceof Listener.GenericIntListener) {
                    ((Listener.GenericIntListener) queryListener).onEvent(code);
                }
            }
        });
    }
}
