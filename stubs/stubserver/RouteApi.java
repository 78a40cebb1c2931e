// Stand-in for the route servers program B calls: Tianditu's drive API (XML) and transit API
// (JSON: bus transfer plans, bus line detail) behind RouteAPI, and iShow's walk/car/bus routes
// behind IShowAPI. Roads run straight between the query's points; bus plans ride the lines of
// data/route/buslines.json (either direction, at most one transfer), walking to and from stations.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RouteApi implements HttpHandler {

    /** Metres per second: walking, bus, and driving by drive style 0 (fastest), 1 (shortest), 2 (no highways). */
    private static final double WALK = 1.2, BUS = 5.5, MAX_WALK = 3000;
    private static final double[] DRIVE = {13.9, 11.1, 9.7};
    private static final String[] BEARING = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    /** One direction of a bus line: uuid "<line>-0" runs as listed, "<line>-1" backwards. */
    private final List<Direction> directions = new ArrayList<>();

    RouteApi() throws IOException {
        for (JsonElement element : StandInServer.readArray("route/buslines.json")) {
            JsonObject line = element.getAsJsonObject();
            List<JsonArray> stations = new ArrayList<>();
            for (JsonElement s : line.getAsJsonArray("stations")) {
                stations.add(s.getAsJsonArray());
            }
            directions.add(new Direction(line, stations, 0));
            List<JsonArray> back = new ArrayList<>(stations);
            java.util.Collections.reverse(back);
            directions.add(new Direction(line, back, 1));
        }
    }

    private static final class Direction {
        final String uuid, name, time, title;
        final List<JsonArray> stations;

        Direction(JsonObject line, List<JsonArray> stations, int way) {
            this.uuid = line.get("uuid").getAsString() + "-" + way;
            this.name = line.get("name").getAsString();
            this.time = line.get("time").getAsString();
            this.stations = stations;
            this.title = name + "(" + stations.get(0).get(1).getAsString() + "-" + stations.get(stations.size() - 1).get(1).getAsString() + ")";
        }

        double[] at(int i) {
            return new double[]{stations.get(i).get(2).getAsDouble(), stations.get(i).get(3).getAsDouble()};
        }

        String uuidAt(int i) {
            return stations.get(i).get(0).getAsString();
        }

        String nameAt(int i) {
            return stations.get(i).get(1).getAsString();
        }

        int nearest(double[] p) {
            int best = 0;
            for (int i = 1; i < stations.size(); i++) {
                if (distance(p, at(i)) < distance(p, at(best))) {
                    best = i;
                }
            }
            return best;
        }

        int indexOf(String stationUuid) {
            for (int i = 0; i < stations.size(); i++) {
                if (uuidAt(i).equals(stationUuid)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /** A walk (direction null) or a bus ride from station index i to j. */
    private static final class Leg {
        Direction bus;
        int i, j;
        String fromName, toName, fromUuid = "", toUuid = "";
        List<double[]> points = new ArrayList<>();
        double meters, seconds;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = StandInServer.query(exchange.getRequestURI().getRawQuery());
        try {
            if (path.endsWith("/drive")) {
                byte[] body = drive(JsonParser.parseString(q.get("postStr")).getAsJsonObject()).getBytes(StandardCharsets.UTF_8);
                StandInServer.send(exchange, 200, "text/xml; charset=utf-8", body);
            } else if (path.endsWith("/transit")) {
                JsonObject post = JsonParser.parseString(q.get("postStr")).getAsJsonObject();
                Object answer = post.has("uuid") ? line(post.get("uuid").getAsString())
                        : transit(point(text(post, "startposition")), point(text(post, "endposition")), text(post, "linetype"));
                StandInServer.sendJson(exchange, answer);
            } else if (path.matches(".*/route/(walk|car|bus)")) {
                String mode = path.substring(path.lastIndexOf('/') + 1);
                double[] from = point(q.get("origin")), to = point(q.get("destination"));
                StandInServer.sendJson(exchange, mode.equals("bus") ? iShowBus(from, to) : iShowWalk(mode, from, to));
            } else {
                StandInServer.sendJson(exchange, null);
            }
        } catch (RuntimeException e) {
            StandInServer.send(exchange, 400, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
    }

    /** "lon,lat" */
    static double[] point(String lonLat) {
        String[] p = lonLat.trim().split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    private static String ll(double[] p) {
        return p[0] + "," + p[1];
    }

    private static double distance(double[] a, double[] b) {
        return TdtApi.haversine(a[0], a[1], b[0], b[1]);
    }

    private static String bearing(double[] a, double[] b) {
        double angle = Math.toDegrees(Math.atan2((b[0] - a[0]) * Math.cos(Math.toRadians(a[1])), b[1] - a[1]));
        return BEARING[(int) ((Math.round(angle / 45) % 8 + 8) % 8)];
    }

    private static String joined(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        for (double[] p : points) {
            out.append(out.length() == 0 ? "" : ";").append(ll(p));
        }
        return out.toString();
    }

    /** Straight legs orig → mids → dest; style 3 walks, 0-2 drive at their own speed. */
    private String drive(JsonObject post) {
        // Tianditu's drive service follows the road network, but here each leg is a straight
        // segment between consecutive query points: distances are great-circle lengths and
        // routelatlon holds only the query points themselves.
        List<double[]> points = new ArrayList<>();
        points.add(point(text(post, "orig")));
        for (String mid : text(post, "mid").split(";")) {
            if (!mid.trim().isEmpty()) {
                points.add(point(mid));
            }
        }
        points.add(point(text(post, "dest")));
        int style = text(post, "style").isEmpty() ? 0 : Integer.parseInt(text(post, "style"));
        double speed = style == 3 ? WALK : DRIVE[Math.min(style, 2)], total = 0;
        StringBuilder routes = new StringBuilder(), simple = new StringBuilder();
        for (int i = 0; i + 1 < points.size(); i++) {
            double[] a = points.get(i), b = points.get(i + 1);
            long d = Math.round(distance(a, b));
            total += d;
            String guide = String.format("从%s向%s%s%d米到达%s", i == 0 ? "起点" : "途经点" + i, bearing(a, b),
                    style == 3 ? "步行" : "行驶", d, i + 2 == points.size() ? "终点" : "途经点" + (i + 1));
            String street = "<strguide>" + guide + "</strguide><streetName>" + (style == 3 ? "步行道" : "道路") + "</streetName><streetDistance>" + d + "</streetDistance>";
            routes.append("<item id=\"").append(i).append("\">").append(street).append("<streetLatlon>").append(ll(a)).append(';').append(ll(b))
                    .append("</streetLatlon><turnlatlon>").append(ll(a)).append("</turnlatlon></item>");
            simple.append("<item id=\"").append(i).append("\"><segmentNumber>").append(i).append("</segmentNumber>").append(street)
                    .append("<streetLatlon>").append(ll(a)).append(';').append(ll(b)).append("</streetLatlon><turnlatlon>").append(ll(a)).append("</turnlatlon></item>");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><parameters><orig>" + text(post, "orig") + "</orig><dest>" + text(post, "dest")
                + "</dest><mid>" + text(post, "mid") + "</mid><style>" + style + "</style></parameters><routes>" + routes + "</routes><simple>" + simple
                + "</simple><distance>" + Math.round(total) / 1000.0 + "</distance><duration>" + Math.round(total / speed) + "</duration><routelatlon>"
                + joined(points) + "</routelatlon></result>";
    }

    private static Leg walk(String fromName, double[] from, String toName, double[] to) {
        Leg leg = new Leg();
        leg.fromName = fromName;
        leg.toName = toName;
        leg.points.add(from);
        leg.points.add(to);
        leg.meters = distance(from, to);
        leg.seconds = leg.meters / WALK;
        return leg;
    }

    private static Leg ride(Direction bus, int i, int j) {
        Leg leg = new Leg();
        leg.bus = bus;
        leg.i = i;
        leg.j = j;
        leg.fromName = bus.nameAt(i);
        leg.toName = bus.nameAt(j);
        leg.fromUuid = bus.uuidAt(i);
        leg.toUuid = bus.uuidAt(j);
        for (int k = i; k <= j; k++) {
            leg.points.add(bus.at(k));
            leg.meters += k > i ? distance(bus.at(k - 1), bus.at(k)) : 0;
        }
        leg.seconds = leg.meters / BUS + 30 * (j - i);
        return leg;
    }

    /** Plans boarding at the station nearest the start and leaving at the one nearest the end, direct or with one transfer at the quickest shared station. */
    private List<List<Leg>> plans(double[] from, double[] to, String lineType) {
        // Tianditu's transit service plans over its own network of lines, but here plans come only
        // from the lines in data/route/buslines.json. They are timed by fixed speeds plus 30 s per
        // stop and 180 s per extra ride, so answers change only when that file does.
        List<List<Leg>> plans = new ArrayList<>();
        for (Direction a : directions) {
            int i = a.nearest(from);
            for (Direction b : directions) {
                int j = b.nearest(to);
                if (a == b) {
                    if (i < j) {
                        plans.add(withWalks(from, to, Arrays.asList(ride(a, i, j))));
                    }
                    continue;
                }
                // A transfer is no use to a first line that already passes the second one's alighting station.
                if (a.name.equals(b.name) || a.indexOf(b.uuidAt(j)) > i) {
                    continue;
                }
                List<Leg> best = null;
                for (int k = i + 1; k < a.stations.size(); k++) {
                    int m = b.indexOf(a.uuidAt(k));
                    if (m >= 0 && m < j && (best == null || total(Arrays.asList(ride(a, i, k), ride(b, m, j)), true) < total(best, true))) {
                        best = Arrays.asList(ride(a, i, k), ride(b, m, j));
                    }
                }
                if (best != null) {
                    plans.add(withWalks(from, to, best));
                }
            }
        }
        plans.removeIf(plan -> plan.get(0).bus == null && plan.get(0).meters > MAX_WALK
                || plan.get(plan.size() - 1).bus == null && plan.get(plan.size() - 1).meters > MAX_WALK);
        Comparator<List<Leg>> time = Comparator.comparingDouble(plan -> total(plan, true));
        Comparator<List<Leg>> order = "2".equals(lineType) ? Comparator.<List<Leg>>comparingInt(RouteApi::rides).thenComparing(time)
                : "3".equals(lineType) ? Comparator.<List<Leg>>comparingDouble(plan -> walked(plan)).thenComparing(time) : time;
        plans.sort(order);
        Set<String> seen = new HashSet<>();
        plans.removeIf(plan -> !seen.add(lineName(plan)));
        return plans.size() > 5 ? plans.subList(0, 5) : plans;
    }

    private static List<Leg> withWalks(double[] from, double[] to, List<Leg> rides) {
        List<Leg> plan = new ArrayList<>();
        Leg first = rides.get(0), last = rides.get(rides.size() - 1);
        if (distance(from, first.points.get(0)) >= 1) {
            plan.add(walk("起点", from, first.fromName, first.points.get(0)));
        }
        plan.addAll(rides);
        if (distance(last.points.get(last.points.size() - 1), to) >= 1) {
            plan.add(walk(last.toName, last.points.get(last.points.size() - 1), "终点", to));
        }
        return plan;
    }

    private static double total(List<Leg> plan, boolean seconds) {
        double sum = 0;
        for (Leg leg : plan) {
            sum += seconds ? leg.seconds : leg.meters;
        }
        return sum + (seconds ? 180 * (rides(plan) - 1) : 0);
    }

    private static int rides(List<Leg> plan) {
        int n = 0;
        for (Leg leg : plan) {
            n += leg.bus == null ? 0 : 1;
        }
        return n;
    }

    private static double walked(List<Leg> plan) {
        double sum = 0;
        for (Leg leg : plan) {
            sum += leg.bus == null ? leg.meters : 0;
        }
        return sum;
    }

    private static String lineName(List<Leg> plan) {
        StringBuilder out = new StringBuilder();
        for (Leg leg : plan) {
            if (leg.bus != null) {
                out.append(out.length() == 0 ? "" : "|").append(leg.bus.name);
            }
        }
        return out.toString();
    }

    private static int minutes(double seconds) {
        return (int) Math.max(1, Math.round(seconds / 60));
    }

    private static Map<String, Object> station(String name, double[] at, String uuid) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("name", name);
        s.put("lonlat", ll(at));
        s.put("uuid", uuid);
        return s;
    }

    /** BusLineResult: resultCode 0 with plans, 1 when no line serves both ends. */
    private Map<String, Object> transit(double[] from, double[] to, String lineType) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (List<Leg> plan : plans(from, to, lineType)) {
            List<Map<String, Object>> segments = new ArrayList<>();
            for (Leg leg : plan) {
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("segmentStationCount", leg.bus == null ? "" : String.valueOf(leg.j - leg.i));
                line.put("segmentTime", minutes(leg.seconds));
                line.put("segmentDistance", String.valueOf(Math.round(leg.meters)));
                line.put("segmentTransferTime", 0);
                line.put("lineName", leg.bus == null ? "" : leg.bus.title);
                line.put("byuuid", leg.bus == null ? "" : leg.bus.uuid);
                line.put("linePoint", joined(leg.points));
                line.put("direction", leg.bus == null ? "" : leg.bus.title);
                line.put("SEndTime", leg.bus == null ? "" : leg.bus.time);
                Map<String, Object> segment = new LinkedHashMap<>();
                segment.put("segmentType", leg.bus == null ? 1 : 2);
                segment.put("stationStart", station(leg.fromName, leg.points.get(0), leg.fromUuid));
                segment.put("stationEnd", station(leg.toName, leg.points.get(leg.points.size() - 1), leg.toUuid));
                segment.put("segmentLine", Arrays.asList(line));
                segments.add(segment);
            }
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("lineName", lineName(plan));
            line.put("segments", segments);
            lines.add(line);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("lineType", 1);
        result.put("lines", lines);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("resultCode", lines.isEmpty() ? 1 : 0);
        answer.put("hasSubway", false);
        answer.put("results", lines.isEmpty() ? new ArrayList<>() : Arrays.asList(result));
        return answer;
    }

    /** Bus: the stations of one line direction in running order; null (404) for an unknown uuid. */
    private Map<String, Object> line(String uuid) {
        for (Direction d : directions) {
            if (d.uuid.equals(uuid)) {
                List<Map<String, Object>> stations = new ArrayList<>();
                for (int i = 0; i < d.stations.size(); i++) {
                    stations.add(station(d.nameAt(i), d.at(i), d.uuidAt(i)));
                }
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("linename", d.title);
                answer.put("station", stations);
                return answer;
            }
        }
        return null;
    }

    private static Map<String, Object> ok(String type, Object result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "0");
        answer.put("info", "OK");
        answer.put("message", "ok");
        answer.put("type", type);
        answer.put("result", result);
        return answer;
    }

    private static Map<String, String> location(double[] p) {
        Map<String, String> l = new LinkedHashMap<>();
        l.put("lat", String.valueOf(p[1]));
        l.put("lng", String.valueOf(p[0]));
        return l;
    }

    /** IShowWalk: one straight step, walking or driving. */
    private static Map<String, Object> iShowWalk(String mode, double[] from, double[] to) {
        double meters = distance(from, to), seconds = meters / (mode.equals("walk") ? WALK : DRIVE[0]);
        Map<String, Object> step = new LinkedHashMap<>();
        step.put("turn", "0");
        step.put("instruction", "向" + bearing(from, to) + (mode.equals("walk") ? "步行" : "行驶") + Math.round(meters) + "米到达终点");
        step.put("distance", String.valueOf(Math.round(meters)));
        step.put("area", "");
        step.put("path", ll(from) + ";" + ll(to));
        step.put("direction", bearing(from, to));
        step.put("type", mode.equals("walk") ? "5" : "1");
        step.put("duration", String.valueOf(Math.round(seconds)));
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("originLocation", location(from));
        route.put("destinationLocation", location(to));
        route.put("tactics", "0");
        route.put("duration", String.valueOf(Math.round(seconds)));
        route.put("distance", String.valueOf(Math.round(meters)));
        route.put("steps", Arrays.asList(step));
        return ok(mode, java.util.Collections.singletonMap("routes", Arrays.asList(route)));
    }

    /** IShowBus: one route per plan, walk steps type 5 and bus steps type 3. */
    private Map<String, Object> iShowBus(double[] from, double[] to) {
        List<Object> routes = new ArrayList<>();
        for (List<Leg> plan : plans(from, to, "1")) {
            List<Map<String, Object>> steps = new ArrayList<>();
            for (Leg leg : plan) {
                Map<String, Object> step = new LinkedHashMap<>();
                step.put("stepOriginLocation", location(leg.points.get(0)));
                step.put("stepDestinationLocation", location(leg.points.get(leg.points.size() - 1)));
                step.put("stepInstruction", leg.bus == null ? "步行" + Math.round(leg.meters) + "米到" + leg.toName
                        : "乘坐" + leg.bus.name + "，经过" + (leg.j - leg.i) + "站，到达" + leg.toName);
                step.put("type", leg.bus == null ? "5" : "3");
                step.put("distance", String.valueOf(Math.round(leg.meters)));
                step.put("path", joined(leg.points));
                step.put("duration", String.valueOf(Math.round(leg.seconds)));
                if (leg.bus != null) {
                    Map<String, String> vehicle = new LinkedHashMap<>();
                    vehicle.put("uid", leg.bus.uuid);
                    vehicle.put("name", leg.bus.name);
                    vehicle.put("start_time", leg.bus.time.split("-")[0]);
                    vehicle.put("end_time", leg.bus.time.split("-")[1]);
                    vehicle.put("start_name", leg.fromName);
                    vehicle.put("start_uid", leg.fromUuid);
                    vehicle.put("end_name", leg.toName);
                    vehicle.put("end_uid", leg.toUuid);
                    vehicle.put("stop_num", String.valueOf(leg.j - leg.i));
                    vehicle.put("type", "3");
                    vehicle.put("zoon_price", "2");
                    vehicle.put("total_price", "2");
                    step.put("vehicle", vehicle);
                }
                steps.add(step);
            }
            Map<String, Object> scheme = new LinkedHashMap<>();
            scheme.put("duration", Math.round(total(plan, true)));
            scheme.put("distance", Math.round(total(plan, false)));
            scheme.put("price", String.valueOf(2 * rides(plan)));
            scheme.put("line_price", String.valueOf(2 * rides(plan)));
            scheme.put("traffic_type", "bus");
            scheme.put("originLocation", ll(from));
            scheme.put("destinationLocation", ll(to));
            scheme.put("steps", steps);
            routes.add(java.util.Collections.singletonMap("scheme", Arrays.asList(scheme)));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("routes", routes);
        result.put("taxi", "");
        return ok("bus", result);
    }
}
