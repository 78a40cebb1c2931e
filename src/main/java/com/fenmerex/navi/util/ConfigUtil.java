package com.fenmerex.navi.util;

/**
 * The product's flags, from its build properties (asset sdk.properties).
 */
public class ConfigUtil {
    /** Whether the product shows no tips (property tipdisabled=true). */
    public static boolean isTipDisabled() {
        return "true".equals(SdkProperties.get("tipdisabled"));
    }
}
