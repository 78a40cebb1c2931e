package cn.rensaza.map.util;

/**
 * Reads the government-service GEO field: hex-encoded WKT text such as "POINT(120.04 30.31)".
 */
public class Transformer {

    /**
     * @return "lon lat" of a POINT, or null for no GEO or any other geometry
     */
    public static String zhengwuParseGeo(String hex) {
        if (hex == null) {
            return null;
        }
        hex = hex.trim();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        String wkt = sb.toString();
        if (!wkt.trim().toLowerCase().startsWith("point")) {
            return null;
        }
        return wkt.substring(wkt.indexOf('(') + 1, wkt.lastIndexOf(')')).trim();
    }
}
