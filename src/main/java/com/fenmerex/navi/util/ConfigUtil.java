package com.fenmerex.navi.util;

/**
 * The product's build flags (SdkProperties, asset sdk.properties).
 */
public class ConfigUtil {
    /** The product for the Sanyi head unit, which hears the head unit's broadcasts. */
    public static boolean isSanyi() {
        return Boolean.parseBoolean(SdkProperties.get("sanyi"));
    }
}
