package cn.rensaza.map.ui;

import stubserver.StandInServer;

/** Starts the stand-in server once per JVM and points program A's host settings at it. */
public final class StandIn {

    public static synchronized String host() throws Exception {
        if (System.getProperty("tdt.host") == null) {
            String base = StandInServer.start().baseUrl();
            String host = base.substring(0, base.length() - 1);
            System.setProperty("tdt.host", host);
            System.setProperty("tdt.base.url", base + "tdt/");
            System.setProperty("zwfw.base.url", base + "zwfw/");
            System.setProperty("zwfw.image.url", base + "images/");
            System.setProperty("zwdc.host", host + "/web");
        }
        return System.getProperty("tdt.host");
    }
}
