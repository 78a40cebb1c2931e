package com.fenmerex.navi.util;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.InputStream;
import java.util.Properties;

/**
 * The product's build properties (asset sdk.properties).
 */
public class SdkProperties {
    private static Properties properties;

    /** Null when the property is not set. */
    public static synchronized String get(String key) {
        if (properties == null) {
            properties = new Properties();
            try (InputStream in = GlobalUtil.getContext().getAssets().open("sdk.properties")) {
                properties.load(in);
            } catch (Exception e) {
                // No properties: every key is unset.
            }
        }
        return properties.getProperty(key);
    }
}
