// Stand-in for the Zhejiang government-service POI API behind cn.rensaza.map.network.ZwfwService
// (proxy.jsp?url=.../hotmap/{catalog/get, poi/list, poi/detail}), answered from data/zwfw/*.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ZwfwApi implements StandInServer.Api {

    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    private final JsonArray catalog = StandInServer.readArray("zwfw/catalog.json");
    private final JsonArray pois = StandInServer.readArray("zwfw/pois.json");

    ZwfwApi() throws IOException { }

    @Override
    public Object answer(String path, Map<String, String> q) {
        String url = q.get("url");
        if (!path.equals("proxy.jsp") || url == null) {
            return null;
        }
        Object result = url.endsWith("/hotmap/catalog/get") ? catalog(q.get("pid"))
                : url.endsWith("/hotmap/poi/list") ? list(q)
                : url.endsWith("/hotmap/poi/detail") ? detail(q.get("id"), q.get("resource_code")) : null;
        if (result == null) {
            return null;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", result);
        return answer;
    }

    /** The catalog entries under one parent id. */
    private List<JsonElement> catalog(String pid) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement c : catalog) {
            if (c.getAsJsonObject().get("PID").getAsString().equals(pid)) {
                out.add(c);
            }
        }
        return out;
    }

    /** Points of one resource code in the area code, and with isbounds=1 inside the bounds polygon, one page. */
    private Map<String, Object> list(Map<String, String> q) {
        String code = q.get("resource_code"), bounds = q.get("bounds");
        String area = q.get("areacode") == null ? "" : areaPrefix(q.get("areacode"));
        double[][] ring = "1".equals(q.get("isbounds")) && bounds != null && !bounds.isEmpty() ? pairs(bounds) : null;
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement element : pois) {
            JsonObject p = element.getAsJsonObject();
            double[] at = pairs(p.get("WKT").getAsString())[0];
            if ((code == null || code.isEmpty() || p.get("resourceId").getAsString().equals(code))
                    && p.get("AREACODE").getAsString().startsWith(area)
                    && (ring == null || StandInServer.inside(at[0], at[1], ring))) {
                hits.add(p);
            }
        }
        int page = StandInServer.intParam(q, "pageIndex", 1), size = StandInServer.intParam(q, "pageSize", 10);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(hits.size(), page * size); i++) {
            JsonObject p = hits.get(i);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("ID", p.get("ID").getAsLong());
            for (String field : new String[]{"resourceId", "NAME", "DZ", "LXDH", "AREACODE", "IMAGE"}) {
                item.put(field, p.get(field).getAsString());
            }
            item.put("GEO", hex(p.get("WKT").getAsString()));
            list.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("total", hits.size());
        result.put("list", list);
        return result;
    }

    /** "330000000" (the province) matches all; trailing zero groups of a code are dropped. */
    private static String areaPrefix(String code) {
        String prefix = code.length() == 9 && code.endsWith("000") ? code.substring(0, 6) : code;
        while (prefix.length() > 2 && prefix.endsWith("00")) {
            prefix = prefix.substring(0, prefix.length() - 2);
        }
        return prefix.equals("33") ? "" : prefix;
    }

    /** Number pairs in order, whatever joins them ("POLYGON((120.1+30.2,...))" or WKT). */
    private static double[][] pairs(String text) {
        List<double[]> out = new ArrayList<>();
        Matcher m = NUMBER.matcher(text);
        while (m.find()) {
            double x = Double.parseDouble(m.group());
            if (m.find()) {
                out.add(new double[]{x, Double.parseDouble(m.group())});
            }
        }
        return out.toArray(new double[0][]);
    }

    /** WKT as two hex digits per character, the form ZwfwFeature decodes. */
    private static String hex(String wkt) {
        StringBuilder out = new StringBuilder();
        for (char c : wkt.replace(", ", ",").toCharArray()) {
            out.append(String.format("%02X", (int) c));
        }
        return out.toString();
    }

    private Map<String, Object> detail(String id, String code) {
        for (JsonElement element : pois) {
            JsonObject p = element.getAsJsonObject();
            if (p.get("ID").getAsString().equals(id) && (code == null || p.get("resourceId").getAsString().equals(code))) {
                Map<String, Object> data = new LinkedHashMap<>();
                for (String field : new String[]{"NAME", "DZ", "LXDH", "XZJB", "GZSJ"}) {
                    data.put(field, p.get(field).getAsString());
                }
                List<Map<String, String>> images = new ArrayList<>();
                for (JsonElement image : p.getAsJsonArray("IMAGES")) {
                    Map<String, String> thumbnail = new LinkedHashMap<>();
                    thumbnail.put("THUMBNAIL_PATH", image.getAsString());
                    images.add(thumbnail);
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("DATA", data);
                result.put("IMAGES", images);
                return result;
            }
        }
        return null;
    }
}
