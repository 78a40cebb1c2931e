// Stand-in for program C's search service (the service URL types 8-11 of serviceurl.json, under
// /navi/search/): keyword, nearby and type search with paging and the district swap, suggestions,
// and the statistics of picked places. Places are data/tdt/features.json (searched by TdtApi's
// feature query), regions data/tdt/regions.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class NaviSearchApi implements StandInServer.Api {

    private final TdtApi tdt = new TdtApi(false);
    private final JsonArray features = StandInServer.readArray("tdt/features.json");
    private final JsonArray regions = StandInServer.readArray("tdt/regions.json");
    /** Picks of each place id. */
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    NaviSearchApi() throws IOException { }

    @Override
    public Object answer(String path, Map<String, String> q) {
        switch (path) {
            case "poi": return search(q, false);
            case "topic": return search(q, true);
            case "suggest": return suggest(q);
            case "hitpoi": return hit(q);
            case "hitpoi/count": return count(q.get("poi_id"));
            default: return null;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * One page of the places matching the keyword (name or type) or the type code: near the
     * centre within the range (nearest first), else in the city when it is known. A keyword that
     * names a region also gives that region (the district swap), unless relation is 0 or the
     * search is nearby.
     */
    private Map<String, Object> search(Map<String, String> q, boolean topic) {
        String keyword = empty(q.get("suggest")) ? q.get("keywords") : q.get("suggest"), type = q.get("type");
        boolean nearby = "1".equals(q.get("nearby"));
        Map<String, Object> answer = new LinkedHashMap<>();
        if (topic ? empty(type) : empty(keyword)) {
            answer.put("status", 1);
            answer.put("toast", topic ? "请选择分类" : "请输入关键字");
            return answer;
        }
        JsonObject city = region(q.get("city"));
        Map<String, String> query = new LinkedHashMap<>();
        query.put("tkey", keyword);
        query.put("tcode", topic ? type : null);
        query.put("page", q.get("page"));
        query.put("size", q.get("size"));
        if (nearby) {
            query.put("anchor", q.get("center") + "," + StandInServer.intParam(q, "range", 10000));
        } else if (city != null) {
            double[] b = bounds(city.getAsJsonArray("polygon"));
            query.put("bbox", b[0] + "," + b[1] + "," + b[2] + "," + b[3]);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> result = (Map<String, Object>) tdt.answer("feature/query", query);
        @SuppressWarnings("unchecked")
        List<JsonObject> page = (List<JsonObject>) result.get("content");
        List<Map<String, String>> pois = new ArrayList<>();
        for (JsonObject f : page) {
            double[] b = bounds(f.getAsJsonObject("geometry").get("coordinates"));
            double x = (b[0] + b[2]) / 2, y = (b[1] + b[3]) / 2;
            Map<String, String> poi = new LinkedHashMap<>();
            poi.put("id", f.get("feature").getAsString());
            poi.put("name", f.get("name").getAsString());
            poi.put("address", f.get("address").getAsString());
            poi.put("type", f.get("type").getAsString());
            poi.put("city", cityAt(x, y));
            poi.put("point", point(x, y));
            pois.add(poi);
        }
        answer.put("status", 0);
        answer.put("total", ((Map<?, ?>) result.get("pageinfo")).get("total"));
        answer.put("pois", pois);
        if (city != null) {
            Map<String, String> current = new LinkedHashMap<>();
            current.put("name", city.get("fname").getAsString());
            current.put("code", city.get("pac").getAsString());
            answer.put("city", current);
        }
        JsonObject named = nearby || "0".equals(q.get("relation")) || empty(keyword) ? null : named(keyword.trim());
        if (named != null) {
            answer.put("district", district(named));
        }
        return answer;
    }

    /** The region of the name, or null. */
    private JsonObject region(String name) {
        for (JsonElement e : regions) {
            if (e.getAsJsonObject().get("fname").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The region the keyword names, with or without its last character (省, 市, 区), or null. */
    private JsonObject named(String keyword) {
        for (JsonElement e : regions) {
            String name = e.getAsJsonObject().get("fname").getAsString();
            if (name.equals(keyword) || keyword.length() >= 2 && name.substring(0, name.length() - 1).equals(keyword)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Name, level (1 province, 2 city, 3 county), parents "province|city|county", centre, border corners. */
    private Map<String, Object> district(JsonObject r) {
        String pac = r.get("pac").getAsString();
        int level = pac.endsWith("0000") ? 1 : pac.endsWith("00") ? 2 : 3;
        StringBuilder parents = new StringBuilder();
        for (String code : new String[]{pac.substring(0, 2) + "0000", pac.substring(0, 4) + "00", pac}) {
            JsonObject parent = byCode(code);
            if (parent != null && parents.indexOf(parent.get("fname").getAsString()) < 0) {
                parents.append(parents.length() == 0 ? "" : "|").append(parent.get("fname").getAsString());
            }
        }
        JsonArray ring = r.getAsJsonArray("polygon");
        double x = 0, y = 0;
        int n = ring.size() - 1;
        for (int i = 0; i < n; i++) {
            x += ring.get(i).getAsJsonArray().get(0).getAsDouble() / n;
            y += ring.get(i).getAsJsonArray().get(1).getAsDouble() / n;
        }
        double[] b = bounds(ring);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("name", r.get("fname").getAsString());
        d.put("level", level);
        d.put("parents", parents.toString());
        d.put("centerPoint", point(x, y));
        d.put("border", point(b[0], b[1]) + ";" + point(b[2], b[3]));
        return d;
    }

    private JsonObject byCode(String pac) {
        for (JsonElement e : regions) {
            if (e.getAsJsonObject().get("pac").getAsString().equals(pac)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The city (or, outside every city, the province) whose polygon holds the point. */
    private String cityAt(double x, double y) {
        String province = "";
        for (JsonElement e : regions) {
            JsonObject r = e.getAsJsonObject();
            String pac = r.get("pac").getAsString();
            if (pac.endsWith("00") && StandInServer.inside(x, y, StandInServer.ring(r.getAsJsonArray("polygon")))) {
                if (!pac.endsWith("0000")) {
                    return r.get("fname").getAsString();
                }
                province = r.get("fname").getAsString();
            }
        }
        return province;
    }

    /** Regions, then places, whose names hold the keyword: in the city unless country=1; up to page_size. */
    private Map<String, Object> suggest(Map<String, String> q) {
        String keyword = q.get("keywords");
        int size = StandInServer.intParam(q, "page_size", 10);
        JsonObject city = "1".equals(q.get("country")) ? null : region(q.get("city"));
        double[] box = city == null ? null : bounds(city.getAsJsonArray("polygon"));
        List<Map<String, String>> suggests = new ArrayList<>();
        List<JsonObject> candidates = new ArrayList<>();
        for (JsonElement e : regions) {
            candidates.add(e.getAsJsonObject());
        }
        for (JsonElement e : features) {
            candidates.add(e.getAsJsonObject());
        }
        for (JsonObject c : candidates) {
            boolean isRegion = c.has("fname");
            String name = c.get(isRegion ? "fname" : "name").getAsString();
            if (empty(keyword) || !name.contains(keyword.trim()) || suggests.size() >= size) {
                continue;
            }
            double[] b = bounds(isRegion ? c.get("polygon") : c.getAsJsonObject("geometry").get("coordinates"));
            double x = (b[0] + b[2]) / 2, y = (b[1] + b[3]) / 2;
            if (box == null || isRegion || x >= box[0] && x <= box[2] && y >= box[1] && y <= box[3]) {
                Map<String, String> s = new LinkedHashMap<>();
                s.put("name", name);
                s.put("address", isRegion ? "行政区划" : c.get("address").getAsString());
                s.put("city", cityAt(x, y));
                suggests.add(s);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 0);
        answer.put("suggests", suggests);
        return answer;
    }

    /** Counts a pick of the place (needs poi_id and imei). */
    private Map<String, Object> hit(Map<String, String> q) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (empty(q.get("poi_id")) || empty(q.get("imei"))) {
            answer.put("status", 1);
            return answer;
        }
        answer.put("status", 0);
        answer.put("hits", hits.merge(q.get("poi_id"), 1, Integer::sum));
        return answer;
    }

    private Map<String, Object> count(String poiId) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("poi_id", poiId);
        answer.put("hits", poiId == null ? 0 : hits.getOrDefault(poiId, 0));
        return answer;
    }

    /** minX, minY, maxX, maxY of nested [x, y] arrays. */
    private static double[] bounds(JsonElement coordinates) {
        double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        List<JsonArray> pending = new ArrayList<>();
        pending.add(coordinates.getAsJsonArray());
        while (!pending.isEmpty()) {
            JsonArray a = pending.remove(pending.size() - 1);
            if (a.get(0).isJsonPrimitive()) {
                b[0] = Math.min(b[0], a.get(0).getAsDouble());
                b[1] = Math.min(b[1], a.get(1).getAsDouble());
                b[2] = Math.max(b[2], a.get(0).getAsDouble());
                b[3] = Math.max(b[3], a.get(1).getAsDouble());
            } else {
                for (JsonElement child : a) {
                    pending.add(child.getAsJsonArray());
                }
            }
        }
        return b;
    }

    private static String point(double x, double y) {
        return Math.round(x * 1e6) / 1e6 + "," + Math.round(y * 1e6) / 1e6;
    }
}
