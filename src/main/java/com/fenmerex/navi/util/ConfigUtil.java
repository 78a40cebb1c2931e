package com.fenmerex.navi.util;

/**
 * The product's flags, from its build properties (SdkProperties, asset sdk.properties).
 */
public class ConfigUtil {
    /** The product for the Sanyi head unit, which hears the head unit's broadcasts. */
    public static boolean isSanyi() {
        return Boolean.parseBoolean(SdkProperties.get("sanyi"));
    }

    /** Whether the product shows no tips (property tipdisabled=true). */
    public static boolean isTipDisabled() {
        return "true".equals(SdkProperties.get("tipdisabled"));
    }

    /** Whether the SDK's calls need the host's token (property tokenrequired=true). */
    public static boolean isTokenRequired() {
        return "true".equals(SdkProperties.get("tokenrequired"));
    }
}
