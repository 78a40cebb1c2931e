package com.fenmerex.sdk;

/**
 * The SDK's keys and its data folder, as the host app gives them.
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    private final Config config = new Config();
    private String path;
    /** The host's session token (login) and its permanent token (loginWithToken); "" when none. */
    private String sessionToken = "";
    private String token = "";

    public static class Config {
        private String apiKey;
        private String apiSecret;

        public String getApiKey() {
            return apiKey;
        }

        public String getApiSecret() {
            return apiSecret;
        }

        public void setApiKey(String apiKey) {
            this.apiKey = apiKey;
        }

        public void setApiSecret(String apiSecret) {
            this.apiSecret = apiSecret;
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

    public void setPath(String path) {
        this.path = path;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
