package com.welvivik.onlineservice.api;

import java.util.Arrays;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

/**
 * The connection settings of the online-service client.
 */
public class ApiUtils {
    /** The client speaking modern TLS to https hosts and plain HTTP to http hosts. */
    public static OkHttpClient addSSL(OkHttpClient client) {
        return client.newBuilder()
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))
                .build();
    }
}
