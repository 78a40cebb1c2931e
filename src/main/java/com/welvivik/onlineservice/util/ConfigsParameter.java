/*
 * Holds network and project settings as a fluent builder: build() returns an object with defaults,
 * and each setter returns that same object for chaining.
 */
package com.welvivik.onlineservice.util;

public class ConfigsParameter {
    private String host = "http://service.example";
    private boolean debug = false;   //是否开发模式
    /**
     * OnlineService uses this one value, in seconds, for its read, connect and write timeouts
     * alike.
     */
    private int connectOutTime = 10;//请求超时时间,秒单位
    private String appPath = "";//app在sd卡中的路径
    private String moduleName = ""; //模块名称：一般以包名最后一个单词表示 如定损接口：DingSun
    /**
     * Utils compares this with equals against each service model's project name, so case and
     * spacing must match exactly.
     */
    private String projectName = ""; //项目名称
    /**
     * Private, so build() is the only way to get an instance.
     */
    private ConfigsParameter() {
    }

    /**
     * 创建model
     */
    public static ConfigsParameter build() {
        return new ConfigsParameter();
    }

    public String getAppPath() {
        return appPath;
    }

    public int getConnectOutTime() {
        return connectOutTime;
    }

    public String getHost() {
        return host;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getProjectName() {
        return projectName;
    }

    public boolean isDebug() {
        return debug;
    }

    public ConfigsParameter setAppPath(String appPath) {
        this.appPath = appPath;
        return this;
    }

    /**
     * Chain example: build().setHost(h).setConnectOutTime(30) gives one object with host h and a
     * 30-second timeout, with the other fields left at their defaults.
     */
    public ConfigsParameter setConnectOutTime(int connectOutTime) {
        this.connectOutTime = connectOutTime;
        return this;
    }

    public ConfigsParameter setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public ConfigsParameter setHost(String host) {
        this.host = host;
        return this;
    }

    public ConfigsParameter setModuleName(String moduleName) {
        this.moduleName = moduleName;
        return this;
    }

    public ConfigsParameter setProjectName(String projectName) {
        this.projectName = projectName;
        return this;
    }
}
