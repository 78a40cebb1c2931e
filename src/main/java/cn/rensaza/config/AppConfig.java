package cn.rensaza.config;

import android.content.Context;

import java.io.File;

/**
 * The SDK's settings: modules, directories and the map data server. TigerMapSDK.initialize sets
 * the root directory; the server host is a setting (system property tk.map.server).
 */
public class AppConfig {
	/** Coordinates in server records are fixed-point, in 1e-5 degrees. */
	public static final double COORDINATE_SCALE = 100000d;
	/** Modules switched on in this build, one bit per module id. */
	public static long enabledModules = ~0L;
	/** Modules a licence grants; no licence is installed. */
	public static long licensedModules = 0L;
	public static String rootDir = "";
	public static String serverHost = System.getProperty("tk.map.server", "mapdata.rensaza.example");
	public static String mapVersion = "";

	public static boolean isModuleEnabled(byte module) {
		return (enabledModules >> module & 1) != 0;
	}

	public static boolean isModuleLicensed(byte module) {
		return (licensedModules >> module & 1) != 0;
	}

	public static String getStoreDir(boolean create) {
		return dir(rootDir + "store", create);
	}

	public static String getDataPath() {
		return getDataPath(true);
	}

	public static String getDataPath(boolean create) {
		return dir(rootDir + "data", create) + "/";
	}

	public static String getMapDataPath(boolean create) {
		return dir(rootDir + "map", create) + "/";
	}

	public static String getString(Context context, String key, String def) {
		return context.getSharedPreferences("tk_sdk", Context.MODE_PRIVATE).getString(key, def);
	}

	/** Host first, then the file's path. */
	public static String getDownloadUrlFormat() {
		return "http://%s/%s";
	}

	public static String getMetaUrlFormat() {
		return "http://%s/meta";
	}

	public static String getServerHost() {
		return serverHost;
	}

	public static String getImei() {
		return "";
	}

	public static String getMapVersion() {
		return mapVersion;
	}

	private static String dir(String path, boolean create) {
		if (create) {
			new File(path).mkdirs();
		}
		return path;
	}
}
