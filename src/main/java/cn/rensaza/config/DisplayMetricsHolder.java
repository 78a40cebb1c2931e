package cn.rensaza.config;

import android.util.DisplayMetrics;

/**
 * The display size the SDK fits zoom levels and bubbles to; TigerMapSDK.initialize sets it.
 */
public class DisplayMetricsHolder {
	public static DisplayMetrics displayMetrics;
}
