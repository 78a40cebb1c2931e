// Stand-in for the Tianditu Zhejiang REST API behind cn.rensaza.map.network.TdtService
// (feature/query, geocoding/region, feature/{id}/collapse/{tcollapse}, changelog, mobilemap/last),
// answered from data/tdt/*.json. Program B's older TdtAPI (same paths under /api/) reads every
// collapsed geometry as one point, so there a line travels as its first vertex too.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TdtApi implements StandInServer.Api {

    private static final Pattern COLLAPSE = Pattern.compile("feature/([^/]+)/collapse/([^/]+)");

    private final JsonArray features = StandInServer.readArray("tdt/features.json");
    private final JsonArray regions = StandInServer.readArray("tdt/regions.json");
    private final JsonArray versions = StandInServer.readArray("tdt/versions.json");

    private final boolean pointsOnly;

    TdtApi(boolean pointsOnly) throws IOException {
        this.pointsOnly = pointsOnly;
    }

    @Override
    public Object answer(String path, Map<String, String> q) {
        Matcher collapse = COLLAPSE.matcher(path);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 200);
        Object content = path.equals("feature/query") ? query(q, answer)
                : path.equals("geocoding/region") ? region(Double.parseDouble(q.get("x")), Double.parseDouble(q.get("y")))
                : path.equals("changelog") ? changelog(q.get("sort"))
                : path.equals("mobilemap/last") ? last()
                : collapse.matches() ? collapse(collapse.group(1), collapse.group(2)) : null;
        if (content == null) {
            return null;
        }
        answer.put("content", content);
        return answer;
    }

    /** Keyword (name or type) or type-code match, inside bbox or the anchor's circle, one page; pageinfo goes into answer. */
    private List<JsonObject> query(Map<String, String> q, Map<String, Object> answer) {
        String key = q.get("tkey"), codes = q.get("tcode"), anchor = q.get("anchor"), bbox = q.get("bbox");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement element : features) {
            JsonObject f = element.getAsJsonObject();
            if (key != null && !key.isEmpty() && !f.get("name").getAsString().contains(key) && !f.get("type").getAsString().contains(key)) {
                continue;
            }
            if (codes != null && !codes.isEmpty() && !matchesCode(f.get("code").getAsString(), codes)) {
                continue;
            }
            hits.add(f);
        }
        if (anchor != null && !anchor.isEmpty()) {
            String[] a = anchor.split(",");
            double lng = Double.parseDouble(a[0]), lat = Double.parseDouble(a[1]), radius = Double.parseDouble(a[2]);
            Map<JsonObject, Double> distance = new LinkedHashMap<>();
            for (JsonObject f : hits) {
                double nearest = Double.MAX_VALUE;
                for (double[] p : points(f)) {
                    nearest = Math.min(nearest, haversine(lng, lat, p[0], p[1]));
                }
                if (nearest <= radius) {
                    distance.put(f, nearest);
                }
            }
            hits = new ArrayList<>(distance.keySet());
            hits.sort(Comparator.comparingDouble(distance::get));
        } else if (bbox != null && !bbox.isEmpty()) {
            String[] b = bbox.split(",");
            // Either corner order: program B sends "tlLon,tlLat,brLon,brLat".
            double x1 = Double.parseDouble(b[0]), y1 = Double.parseDouble(b[1]), x2 = Double.parseDouble(b[2]), y2 = Double.parseDouble(b[3]);
            double minX = Math.min(x1, x2), minY = Math.min(y1, y2), maxX = Math.max(x1, x2), maxY = Math.max(y1, y2);
            List<JsonObject> inBox = new ArrayList<>();
            for (JsonObject f : hits) {
                double[] env = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
                for (double[] p : points(f)) {
                    env[0] = Math.min(env[0], p[0]); env[1] = Math.min(env[1], p[1]);
                    env[2] = Math.max(env[2], p[0]); env[3] = Math.max(env[3], p[1]);
                }
                if (env[0] <= maxX && env[2] >= minX && env[1] <= maxY && env[3] >= minY) {
                    inBox.add(f);
                }
            }
            // auto_global: with nothing in the box, the search widens to all data.
            hits = inBox.isEmpty() && "true".equals(q.get("auto_global")) ? hits : inBox;
        }
        int page = StandInServer.intParam(q, "page", 1), size = StandInServer.intParam(q, "size", 10);
        List<JsonObject> out = new ArrayList<>();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(hits.size(), page * size); i++) {
            out.add("true".equals(q.get("tcollapse")) ? collapsed(hits.get(i)) : hits.get(i));
        }
        Map<String, Integer> pageInfo = new LinkedHashMap<>();
        pageInfo.put("total", hits.size());
        pageInfo.put("page", page);
        pageInfo.put("size", size);
        answer.put("pageinfo", pageInfo);
        return out;
    }

    private static boolean matchesCode(String code, String codes) {
        for (String c : codes.split(",")) {
            if (!c.trim().isEmpty() && code.startsWith(c.trim())) {
                return true;
            }
        }
        return false;
    }

    /** tcollapse=true, program B only (pointsOnly): a Polygon travels as the Point at the mean of its outer ring's vertices, a line as its first vertex. */
    private JsonObject collapsed(JsonObject f) {
        JsonObject geometry = f.getAsJsonObject("geometry");
        String type = geometry.get("type").getAsString();
        if (!pointsOnly || !(type.equals("Polygon") || type.equals("MultiLineString"))) {
            return f;
        }
        JsonArray ring = geometry.getAsJsonArray("coordinates").get(0).getAsJsonArray();
        double x = 0, y = 0;
        int n = type.equals("Polygon") ? ring.size() - 1 : 1;
        for (int i = 0; i < n; i++) {
            x += ring.get(i).getAsJsonArray().get(0).getAsDouble() / n;
            y += ring.get(i).getAsJsonArray().get(1).getAsDouble() / n;
        }
        JsonArray point = new JsonArray();
        point.add(Math.round(x * 1e6) / 1e6);
        point.add(Math.round(y * 1e6) / 1e6);
        JsonObject copy = f.deepCopy(), g = new JsonObject();
        g.addProperty("type", "Point");
        g.add("coordinates", point);
        copy.add("geometry", g);
        return copy;
    }

    private static List<double[]> points(JsonObject f) {
        List<double[]> out = new ArrayList<>();
        collect(f.getAsJsonObject("geometry").get("coordinates"), out);
        return out;
    }

    private static void collect(JsonElement e, List<double[]> out) {
        JsonArray a = e.getAsJsonArray();
        if (a.get(0).isJsonPrimitive()) {
            out.add(new double[]{a.get(0).getAsDouble(), a.get(1).getAsDouble()});
        } else {
            for (JsonElement child : a) {
                collect(child, out);
            }
        }
    }

    static double haversine(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
    }

    /** The first region (districts, then city, then province) whose polygon holds (x, y); none gives []. */
    private List<Map<String, String>> region(double x, double y) {
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonElement element : regions) {
            JsonObject r = element.getAsJsonObject();
            if (StandInServer.inside(x, y, StandInServer.ring(r.getAsJsonArray("polygon")))) {
                Map<String, String> region = new LinkedHashMap<>();
                region.put("fname", r.get("fname").getAsString());
                region.put("pac", r.get("pac").getAsString());
                out.add(region);
                break;
            }
        }
        return out;
    }

    /** All entries, target = os, sorted by "field" or "field__d" (descending). */
    private List<JsonObject> changelog(String sort) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement element : versions) {
            JsonObject v = element.getAsJsonObject().deepCopy();
            v.add("target", v.get("os"));
            out.add(v);
        }
        if (sort != null && !sort.isEmpty()) {
            String field = sort.replaceFirst("__d$", "");
            Comparator<JsonObject> order = Comparator.comparingDouble(v -> v.has(field) ? v.get(field).getAsDouble() : 0);
            out.sort(sort.endsWith("__d") ? order.reversed() : order);
        }
        return out;
    }

    /** The newest entry of each os. */
    private List<JsonObject> last() {
        Map<String, JsonObject> newest = new LinkedHashMap<>();
        for (JsonObject v : changelog("whenn__d")) {
            newest.putIfAbsent(v.get("os").getAsString(), v);
        }
        return new ArrayList<>(newest.values());
    }

    /** The stored line or polygon geometry of one feature, when tcollapse matches its own. */
    private JsonObject collapse(String id, String tcollapse) {
        for (JsonElement element : features) {
            JsonObject f = element.getAsJsonObject();
            if (f.get("feature").getAsString().equals(id) && f.get("tcollapse").getAsString().equals(tcollapse)
                    && !f.getAsJsonObject("geometry").get("type").getAsString().equals("Point")) {
                return f.getAsJsonObject("geometry");
            }
        }
        return null;
    }
}
