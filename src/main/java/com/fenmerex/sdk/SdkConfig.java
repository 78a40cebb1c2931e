package com.fenmerex.sdk;

/**
 * The SDK's keys and its data folder, as the host app gives them.
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    private final Config config = new Config();
    private String path;

    public static class Config {
        private String apiKey;
        private String apiSecret;

        public String getApiKey() {
            return apiKey;
        }

        public String getApiSecret() {
            return apiSecret;
        }
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    /** The base folder of the product data; null when the host gave none. */
    public String getPath() {
        return path;
    }
}
