// Stand-in for program C's journey-history service (service URL type 5 of serviceurl.json,
// "${host}/navi/history"), which keeps each user's records in the cloud: favourites (history type
// 200), user cameras (400) and vehicles (500), each by its hash. POST add?userId= and
// update?userId= take a JSON array of records {historyType, hash, datetime, data}: add keeps them
// (a record of the same hash is replaced), update replaces records it holds and refuses the whole
// request when one is not held; POST delete?userId= takes {historyType, hashes: ["..."]} and drops
// them. Answers {"status": 0}, or {"status": 1, "message": ...} for no user, an unknown type or an
// update of a record not held. What it holds stays readable for tests.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class JourneyHistoryApi implements HttpHandler {
    private static final List<Integer> TYPES = Arrays.asList(200, 400, 500);

    /** User id to history type to hash to the record as sent. */
    public static final Map<String, Map<Integer, Map<Integer, JsonObject>>> HELD = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        String user = StandInServer.query(exchange.getRequestURI().getRawQuery()).get("userId");
        if (!"POST".equals(exchange.getRequestMethod()) || !Arrays.asList("add", "update", "delete").contains(action)) {
            StandInServer.sendJson(exchange, null);
            return;
        }
        JsonElement body = JsonParser.parseString(new String(NaviUserApi.readAll(exchange), StandardCharsets.UTF_8));
        String refused;
        if (user == null || user.isEmpty()) {
            refused = "未登录";
        } else if (action.equals("delete")) {
            refused = delete(user, body.getAsJsonObject());
        } else {
            refused = keep(user, action.equals("update"), body.getAsJsonArray());
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", refused == null ? 0 : 1);
        if (refused != null) {
            answer.put("message", refused);
        }
        StandInServer.sendJson(exchange, answer);
    }

    private static Map<Integer, JsonObject> records(String user, int type) {
        return HELD.computeIfAbsent(user, u -> new ConcurrentHashMap<>()).computeIfAbsent(type, t -> new ConcurrentHashMap<>());
    }

    /** Adds or (update) replaces the records; null when done, else why not. */
    private static synchronized String keep(String user, boolean update, Iterable<JsonElement> records) {
        for (JsonElement record : records) {
            int type = record.getAsJsonObject().get("historyType").getAsInt();
            if (!TYPES.contains(type)) {
                return "未知类型";
            }
            if (update && !records(user, type).containsKey(record.getAsJsonObject().get("hash").getAsInt())) {
                return "记录不存在";
            }
        }
        for (JsonElement record : records) {
            JsonObject r = record.getAsJsonObject();
            records(user, r.get("historyType").getAsInt()).put(r.get("hash").getAsInt(), r);
        }
        return null;
    }

    private static synchronized String delete(String user, JsonObject request) {
        int type = request.get("historyType").getAsInt();
        if (!TYPES.contains(type)) {
            return "未知类型";
        }
        for (JsonElement hash : request.getAsJsonArray("hashes")) {
            records(user, type).remove(Integer.parseInt(hash.getAsString()));
        }
        return null;
    }
}
