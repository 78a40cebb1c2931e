// Stand-in for the inspection (XunJian) web service behind program B's XunJianAPI
// (WebService.asmx/xunjian?type=login|update|get): login against data/xunjian/users.json sets the
// session cookie ASP.NET_SessionId; reports and table reads need that session. Reports are kept in
// memory and can be read back with type=get&table=report.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class XunJianApi implements HttpHandler {

    static final String COOKIE = "ASP.NET_SessionId";
    private static final Pattern SESSION = Pattern.compile(COOKIE + "=([^;\\s]+)");
    private static final String[] REPORT = {"poiname", "dtype", "coords", "newcoords", "shape", "lvl", "district", "severity", "des", "featuregui", "rc", "cx", "cy"};

    private final JsonArray users = StandInServer.readArray("xunjian/users.json");
    private final JsonArray rc = StandInServer.readArray("xunjian/rc.json");
    /** Session id to user name. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());

    XunJianApi() throws IOException { }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = StandInServer.query(exchange.getRequestURI().getRawQuery());
        if (!path.endsWith("/xunjian")) {
            StandInServer.sendJson(exchange, null);
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        String type = String.valueOf(q.get("type")), user = user(exchange);
        if (type.equals("login")) {
            JsonObject match = null;
            for (JsonElement u : users) {
                JsonObject o = u.getAsJsonObject();
                if (o.get("uname").getAsString().equals(q.get("uname")) && o.get("pwd").getAsString().equals(q.get("pwd"))) {
                    match = o;
                }
            }
            answer.put("result", match == null ? "用户名或密码错误" : "success");
            if (match != null) {
                String session = UUID.randomUUID().toString().replace("-", "");
                sessions.put(session, match.get("uname").getAsString());
                exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/; HttpOnly");
                answer.put("records", Collections.singletonList(Collections.singletonMap("rc", match.get("rc").getAsString())));
            }
        } else if (user == null) {
            answer.put("result", "unlogin");
        } else if (type.equals("update")) {
            Map<String, String> report = new LinkedHashMap<>();
            report.put("uname", user);
            for (String field : REPORT) {
                report.put(field, q.get(field) == null ? "" : q.get(field));
            }
            boolean valid = (!report.get("poiname").isEmpty() || report.get("shape").equals("line")) && isNumber(report.get("cx")) && isNumber(report.get("cy"));
            if (valid) {
                reports.add(report);
            }
            answer.put("result", valid ? "success" : "参数错误");
        } else if (type.equals("get") && ("rc".equals(q.get("table")) || "report".equals(q.get("table")))) {
            List<Object> table = new ArrayList<>();
            if ("rc".equals(q.get("table"))) {
                rc.forEach(table::add);
            } else {
                synchronized (reports) {
                    table.addAll(reports);
                }
            }
            int page = StandInServer.intParam(q, "page", 1), size = StandInServer.intParam(q, "size", 20);
            answer.put("result", "success");
            answer.put("records", table.subList(Math.min(table.size(), (page - 1) * size), Math.min(table.size(), page * size)));
            answer.put("counts", String.valueOf(table.size()));
        } else {
            answer.put("result", "未知的请求");
        }
        StandInServer.sendJson(exchange, answer);
    }

    private String user(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        Matcher m = SESSION.matcher(cookies == null ? "" : cookies);
        return m.find() ? sessions.get(m.group(1)) : null;
    }

    private static boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
