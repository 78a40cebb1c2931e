package com.ellaza.android.network;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One HTTP GET of a query, made on the caller's (worker) thread.
 */
public class HttpHandler {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Told the HTTP status of each answer. */
    public interface HttpHandlerListener {
        void onHttpResponse(HttpHandler handler, int code);
    }

    private final Request.Builder request;
    private HttpHandlerListener listener;

    public HttpHandler(String url, Map<String, String> headers) {
        request = new Request.Builder().url(url);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            request.header(h.getKey(), h.getValue());
        }
    }

    public void setHttpHandlerListener(HttpHandlerListener listener) {
        this.listener = listener;
    }

    /** The body of a successful answer; any other answer or no answer throws. */
    public String execute() throws IOException {
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (listener != null) {
                listener.onHttpResponse(this, response.code());
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }
}
