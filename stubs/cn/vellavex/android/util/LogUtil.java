// Stand-in for the TK map engine's GL renderer (cn.vellavex), which is not in the tree.
package cn.vellavex.android.util;

import android.util.Log;

public class LogUtil {
	public static void debug(String tag, String msg) { Log.d(tag, msg); }
	public static void info(String tag, String msg) { Log.i(tag, msg); }
}
