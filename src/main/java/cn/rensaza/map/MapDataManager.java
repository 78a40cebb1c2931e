package cn.rensaza.map;

import cn.rensaza.CityInfo;
import cn.rensaza.LocalRegionDataInfo;
import cn.rensaza.atlas.TileDownload;
import cn.rensaza.config.AppConfig;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SDK's offline data: the city table (cn/rensaza/cities.txt; two-digit ids are provinces),
 * one region per city (region id = city id, file "EProvince/ename.dat" under the map data path)
 * and the coordinate transform.
 */
public class MapDataManager {
    private static final MapDataManager INSTANCE = new MapDataManager();
    private static final Map<Integer, CityInfo> CITIES = new LinkedHashMap<Integer, CityInfo>();

    static {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                MapDataManager.class.getResourceAsStream("/cn/rensaza/cities.txt"), "UTF-8"))) {
            for (String l; (l = r.readLine()) != null; ) {
                if (l.startsWith("#") || l.trim().isEmpty()) continue;
                String[] f = l.split(",");
                CITIES.put(Integer.parseInt(f[0]), new CityInfo(Integer.parseInt(f[0]), f[1], f[2], f[3], f[4],
                        new Position(Double.parseDouble(f[5]), Double.parseDouble(f[6])), Integer.parseInt(f[7])));
            }
        } catch (Exception e) {
            throw new IllegalStateException("city table unreadable", e);
        }
    }

    public static class Region {
        private final CityInfo city;

        Region(CityInfo city) { this.city = city; }

        public String getName() { return city.getEName(); }
        public String getCityName() { return city.getCName(); }
        public int getCityId() { return city.getId(); }
    }

    public static class VersionInfo {
        private final int major, minor, year, month, day;

        VersionInfo(int major, int minor, int year, int month, int day) {
            this.major = major; this.minor = minor; this.year = year; this.month = month; this.day = day;
        }

        public int getMajor() { return major; }
        public int getMinor() { return minor; }
        /** Two digits: 14 for 2014. */
        public int getYear() { return year; }
        public int getMonth() { return month; }
        public int getDay() { return day; }
    }

    public static MapDataManager getInstance() {
        return INSTANCE;
    }

    private static boolean isCity(CityInfo c) {
        return c.getId() >= 100;
    }

    /** All cities (provinces left out). */
    public static List<CityInfo> getAllCities() {
        List<CityInfo> list = new ArrayList<CityInfo>();
        for (CityInfo c : CITIES.values()) if (isCity(c)) list.add(c);
        return list;
    }

    public static CityInfo getCityInfo(int cityId) {
        return CITIES.get(cityId);
    }

    /** City id of a name, or -1. */
    public static int getCityId(String cityName) {
        for (CityInfo c : CITIES.values()) if (isCity(c) && c.getCName().equals(cityName)) return c.getId();
        return -1;
    }

    public static List<Integer> getCityIds(String cityName) {
        List<Integer> ids = new ArrayList<Integer>();
        if (getCityId(cityName) > 0) ids.add(getCityId(cityName));
        return ids;
    }

    public static ArrayList getRegionIdListByCityName(String cityName) {
        return new ArrayList<Integer>(getCityIds(cityName));
    }

    public static Region getRegion(int regionId) {
        CityInfo c = CITIES.get(regionId);
        return c == null || !isCity(c) ? null : new Region(c);
    }

    /** Province name to province id. */
    public static HashMap getAllProvinces() {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        for (CityInfo c : CITIES.values()) if (!isCity(c)) map.put(c.getCName(), c.getId());
        return map;
    }

    public static int getProvinceId(int cityId) {
        CityInfo city = CITIES.get(cityId);
        if (city == null) return -1;
        Object id = getAllProvinces().get(city.getProvinceName());
        return id == null ? -1 : (Integer) id;
    }

    /** Names of the cities of a province. */
    public static ArrayList getCitiesByProvinceName(String provinceName) {
        ArrayList<String> names = new ArrayList<String>();
        for (CityInfo c : CITIES.values()) if (isCity(c) && c.getProvinceName().equals(provinceName)) names.add(c.getCName());
        return names;
    }

    /** The city whose centre is nearest, if within 150 km; otherwise -1. */
    public static int getCityIdByPosition(Position p) {
        int best = -1;
        double bestDist = 150000;
        for (CityInfo c : CITIES.values()) {
            if (!isCity(c)) continue;
            double d = Position.distanceBetween(p.lat, p.lon, c.getPosition().lat, c.getPosition().lon);
            if (d < bestDist) { bestDist = d; best = c.getId(); }
        }
        return best;
    }

    /** The installed file of a region. */
    public static File getRegionFile(int regionId) {
        CityInfo c = CITIES.get(regionId);
        return c == null ? null : new File(AppConfig.getMapDataPath(true) + c.getEProvinceName() + "/" + c.getEName() + ".dat");
    }

    public static LocalRegionDataInfo getLocalRegionDataInfo(int mid, int regionId) {
        File f = getRegionFile(regionId);
        return f != null && f.isFile() ? new LocalRegionDataInfo(f.getPath(), 0) : null;
    }

    public static LocalRegionDataInfo getLocalRegionData(int cityId, int term) {
        return getLocalRegionDataInfo(term, cityId);
    }

    private static final Pattern VERSION = Pattern.compile("(\\d+)\\.(\\d+)\\.\\d\\d(\\d\\d)(\\d\\d)(\\d\\d)");

    /** The version a region file names on its first line (major.minor.yyyyMMdd), or null. */
    public static VersionInfo getVersionInfo(int mid, int regionId) {
        File f = getRegionFile(regionId);
        if (f == null || !f.isFile()) return null;
        try (BufferedReader r = new BufferedReader(new java.io.FileReader(f))) {
            String first = r.readLine();
            Matcher m = VERSION.matcher(first == null ? "" : first);
            if (!m.find()) return null;
            return new VersionInfo(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)));
        } catch (Exception e) {
            return null;
        }
    }

    /** Runs of missing tile bytes; whole region files are downloaded here, so none are missing. */
    public static TileDownload[] getTileDownloads(int mid) {
        return new TileDownload[0];
    }

    /** Writes tile bytes into a region file at offset; 0 on success. */
    public static int writeTile(int mid, int rid, int offset, byte[] data, int version) {
        File f = getRegionFile(rid);
        if (f == null) return -1;
        f.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.seek(offset);
            raf.write(data);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Deletes a city's installed region file and any partial download of it. */
    public static void removeCityData(int mid, String cityCName) {
        File f = getRegionFile(getCityId(cityCName));
        if (f == null) return;
        f.delete();
        String rel = f.getPath().substring(AppConfig.getMapDataPath(true).length());
        new File(AppConfig.getDataPath() + "temp/" + rel).delete();
    }

    /** The render style is read by the renderer on its next frame. */
    public static void resetRenderConfig() {
    }

    /**
     * As the map's labels name a point: the nearest label, else the city area that holds the point.
     * The labels are the city names at their centres, so this is the name of the city whose centre
     * is nearest (within 150 km), or null outside every city.
     */
    public String getPOIName(Position position, int zoom) {
        int id = getCityIdByPosition(position);
        return id < 0 ? null : CITIES.get(id).getCName();
    }

    /** The label under a tap: the name of the city whose centre lies within 40 screen pixels at this zoom, or null. */
    public String getLabel(Position position, int zoom) {
        double metersPerPixel = 156543.03 * Math.cos(Math.toRadians(position.lat)) / Math.pow(2, zoom);
        int id = getCityIdByPosition(position);
        if (id < 0) return null;
        CityInfo c = CITIES.get(id);
        double d = Position.distanceBetween(position.lat, position.lon, c.getPosition().lat, c.getPosition().lon);
        return d <= 40 * metersPerPixel ? c.getCName() : null;
    }

    /** WGS-84 to the GCJ-02 grid used by the location source. */
    public Position transformPosition(Position p) {
        LatLng gcj = new CoordinateConverter(null).from(CoordinateConverter.CoordType.GPS).coord(new LatLng(p.lat, p.lon)).convert();
        return new Position(gcj.latitude, gcj.longitude);
    }

    /** GCJ-02 back to WGS-84 (one step of the inverse, within a few metres). */
    public Position transformPositionReverse(Position p) {
        Position gcj = transformPosition(p);
        return new Position(2 * p.lat - gcj.lat, 2 * p.lon - gcj.lon);
    }

    /** A region's data changed on the server: drop the local file so the next download fetches it. */
    public void upgradeRegion(int mid, int regionId) {
        File f = getRegionFile(regionId);
        if (f != null) f.delete();
    }

    public String getMetaPath() {
        return AppConfig.getDataPath(true);
    }

    public void onRegionMetaDownloaded(int regionX, int regionZ) {
    }
}
