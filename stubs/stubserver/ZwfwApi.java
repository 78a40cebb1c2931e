// Stand-in for the Zhejiang government-service POI API behind cn.rensaza.map.network.ZwfwService
// (proxy.jsp?url=.../hotmap/{catalog/get, poi/list, poi/detail}), and program B's ZwfwAPI
// (ReportServer/rest/external/{catalog, list}, ReportServer/rest/columns/hotmap/poi/list),
// answered from data/zwfw/*.json (groups.json: the top-level catalog).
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
    private final JsonArray groups = StandInServer.readArray("zwfw/groups.json");

    ZwfwApi() throws IOException { }

    @Override
    public Object answer(String path, Map<String, String> q) {
        if (path.startsWith("rest/")) {
            return reportServer(path, q);
        }
        String url = q.get("url");
        if (!path.equals("proxy.jsp") || url == null) {
            return null;
        }
        Object result = url.endsWith("/hotmap/catalog/get") ? catalog(q.get("pid"))
                : url.endsWith("/hotmap/poi/list") ? list(q, true)
                : url.endsWith("/hotmap/poi/detail") ? detail(q.get("id"), q.get("resource_code")) : null;
        if (result == null) {
            return null;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", result);
        return answer;
    }

    /** Program B: catalog (top level without pid), list (plain WKT, by area and resource), hotmap list (ZwfwTDTRes). */
    private Map<String, Object> reportServer(String path, Map<String, String> q) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (path.equals("rest/external/catalog")) {
            answer.put("result", q.containsKey("pid") ? catalog(q.get("pid")) : groups);
        } else if (path.equals("rest/columns/hotmap/poi/list")) {
            Map<String, Object> result = list(q, true);
            answer.put("index", StandInServer.intParam(q, "pageIndex", 1));
            answer.put("size", StandInServer.intParam(q, "pageSize", 10));
            answer.put("count", result.remove("total"));
            answer.put("code", 200);
            result.put("count", ((List<?>) result.get("list")).size());
            answer.put("result", result);
        } else if (path.equals("rest/external/list")) {
            String resource = q.get("resourceid") == null ? "" : q.get("resourceid");
            for (JsonElement c : catalog) {
                if (c.getAsJsonObject().get("ID").getAsString().equals(resource)) {
                    resource = c.getAsJsonObject().get("CODE_CH").getAsString();
                }
            }
            Map<String, String> query = new LinkedHashMap<>();
            query.put("areacode", q.get("areacode"));
            query.put("resource_code", resource);
            query.put("pageIndex", q.get("currentPage"));
            query.put("pageSize", q.get("pageSize"));
            Map<String, Object> result = list(query, false);
            int total = (Integer) result.get("total"), size = StandInServer.intParam(q, "pageSize", 10);
            List<Map<String, Object>> items = (List<Map<String, Object>>) result.get("list");
            for (Map<String, Object> item : items) {
                item.put("PID", item.get("resourceId"));
            }
            answer.put("currentPage", StandInServer.intParam(q, "currentPage", 1));
            answer.put("recordCount", total);
            answer.put("totalPages", (total + size - 1) / size);
            answer.put("result", items);
        } else {
            return null;
        }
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

    /** Points of one resource code in the area code, and with isbounds=1 inside the bounds polygon, one page; GEO hex-encoded or plain WKT. */
    private Map<String, Object> list(Map<String, String> q, boolean hexGeo) {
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
            item.put("GEO", hexGeo ? hex(p.get("WKT").getAsString()) : p.get("WKT").getAsString());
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
