package com.ellaza.android.bean.transport;

/**
 * HTTP request methods of the transport server.
 */
public enum Method {
    GET, PUT, POST, DELETE, HEAD, OPTIONS, TRACE, CONNECT, PATCH;

    /** The method of the name, or null for an unknown one. */
    public static Method lookup(String name) {
        for (Method m : values()) {
            if (m.name().equals(name)) {
                return m;
            }
        }
        return null;
    }
}
