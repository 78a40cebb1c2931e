// Stand-in for program C's user service (service types 1-3 of assets/serviceurl.json, under
// /navi/user/): GET account?imei= gives the device's account ({"account": ...}, one per IMEI, made
// on first ask); POST forms to register (device registration) and install (install report) are
// kept and answered {"status": 0}. What the service was sent stays readable for tests.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NaviUserApi implements HttpHandler {

    /** IMEIs asked for, in order; registration and install forms received, in order. */
    public static final List<String> ACCOUNT_ASKS = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, String>> REGISTRATIONS = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, String>> INSTALLS = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        boolean post = "POST".equals(exchange.getRequestMethod());
        Map<String, String> q = StandInServer.query(post
                ? new String(readAll(exchange), StandardCharsets.UTF_8) : exchange.getRequestURI().getRawQuery());
        String imei = q.get("imei");
        if (imei == null || imei.isEmpty()) {
            StandInServer.sendJson(exchange, null);
        } else if (!post && path.equals("account")) {
            ACCOUNT_ASKS.add(imei);
            StandInServer.sendJson(exchange, Collections.singletonMap("account",
                    ACCOUNTS.computeIfAbsent(imei, i -> "navi" + (ACCOUNTS.size() + 1))));
        } else if (post && (path.equals("register") || path.equals("install"))) {
            (path.equals("register") ? REGISTRATIONS : INSTALLS).add(q);
            StandInServer.sendJson(exchange, Collections.singletonMap("status", 0));
        } else {
            StandInServer.sendJson(exchange, null);
        }
    }

    static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
