package com.welvivik.onlineservice;

import com.welvivik.onlineservice.util.ConfigsParameter;

/**
 * The online-service settings of the app. The service host is the system property
 * navi.service.host, by default the parameter's own host.
 */
public class OnlineServiceManager {
    public static final String PROJECT_NAME = "fdnavitruck";
    private static final OnlineServiceManager INSTANCE = new OnlineServiceManager();
    private final ConfigsParameter configsParameter;

    private OnlineServiceManager() {
        ConfigsParameter p = ConfigsParameter.build().setProjectName(PROJECT_NAME);
        configsParameter = p.setHost(System.getProperty("navi.service.host", p.getHost()));
    }

    public static OnlineServiceManager getInstance() {
        return INSTANCE;
    }

    public ConfigsParameter getConfigsParameter() {
        return configsParameter;
    }
}
