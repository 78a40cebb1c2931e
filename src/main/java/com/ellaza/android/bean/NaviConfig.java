package com.ellaza.android.bean;

import com.ellaza.android.mapbarmap.core.page.BasePage;

/**
 * How a route request is to go on: the page to open after it, and whether the user's own route
 * settings apply.
 */
public class NaviConfig {
    private final BasePage targetPage;
    private final boolean useMineConfig;

    public NaviConfig(BasePage targetPage, boolean useMineConfig) {
        this.targetPage = targetPage;
        this.useMineConfig = useMineConfig;
    }

    public BasePage getTargetPage() {
        return targetPage;
    }

    public boolean useMineConfig() {
        return useMineConfig;
    }
}
