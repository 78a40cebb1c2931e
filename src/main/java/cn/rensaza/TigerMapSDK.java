/*
 * Static entry point of the map SDK. initialize builds the data root from the app's files
 * directory and the current MapOption's relative path, and it stores the display metrics. MIDS and
 * MAPS form a parallel table that every lookup by map id reads. Callers get copies or new maps,
 * never the arrays themselves.
 */
package cn.rensaza;

import android.app.Application;

import cn.rensaza.config.AppConfig;
import cn.rensaza.config.DisplayMetricsHolder;
import cn.rensaza.map.MapDataManager;

import java.util.HashMap;

/**
 * Entry of the map SDK: options, version, data directories, map ids and coordinate transform.
 */
public class TigerMapSDK {
	/**
	 * Call setMapOption before initialize, because initialize builds the root directory only once,
	 * from this option's mapRelativePath.
	 */
	private static MapOption mapOption = new MapOption();
	/** Map ids with their data name, display name and view names; mid 0 is the base map. */
	private static final int[] MIDS = {0, 1};
	private static final String[][] MAPS = {{"tkmap", "基础地图", "vector", "satellite"}, {"boundary", "行政区划", "vector"}};

	public static void initialize(Application app) {
		AppConfig.rootDir = app.getFilesDir() + "/" + mapOption.mapRelativePath + "/";
		DisplayMetricsHolder.displayMetrics = app.getResources().getDisplayMetrics();
	}

	public static void setVersion(String version) {
		AppConfig.mapVersion = version;
	}

	public static void setMapOption(MapOption option) {
		mapOption = option;
	}

	public static MapOption getMapOption() {
		return mapOption;
	}

	public static void destroyEngine() {
		MapDatDownload.stop();
	}

	/** Location-source (GCJ-02) coordinates to map coordinates. */
	public static Latlon latlonTransformReverse(Latlon in) {
		cn.rensaza.map.Position p = MapDataManager.getInstance().transformPositionReverse(in.toPosition());
		return new Latlon(p.lat, p.lon);
	}

	public static int[] getMidArray() {
		// Cloned so that callers cannot change the table.
		return MIDS.clone();
	}

	private static String[] map(int mid) {
		// Linear scan. An unknown mid gives null, and the getters below pass that null on.
		for (int i = 0; i < MIDS.length; i++) if (MIDS[i] == mid) return MAPS[i];
		return null;
	}

	public static String[] getViewNamesByMid(int mid) {
		String[] m = map(mid);
		// Drops the data name and the display name, so mid 0 gives {vector, satellite} and mid 1
		// gives {vector}.
		return m == null ? null : java.util.Arrays.copyOfRange(m, 2, m.length);
	}

	public static HashMap<Integer, String> getMapNames() {
		HashMap<Integer, String> names = new HashMap<Integer, String>();
		for (int i = 0; i < MIDS.length; i++) names.put(MIDS[i], MAPS[i][0]);
		return names;
	}

	public static String getDisplayNameByMid(int mid) {
		String[] m = map(mid);
		return m == null ? null : m[1];
	}

	public static void removeCityData(int mid, String cityCName) {
		MapDataManager.removeCityData(mid, cityCName);
	}
}
