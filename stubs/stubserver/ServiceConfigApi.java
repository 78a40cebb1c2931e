// Stand-in for program C's online-service configuration server (welvivik OnlineService):
// "serviceurl?projectName=P" answers project P's service URL configuration from
// data/navi/serviceurl.json, with "${host}" filled with the address the request came to; an
// unknown project is a 404.
package stubserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class ServiceConfigApi implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        Map<String, String> query = StandInServer.query(exchange.getRequestURI().getRawQuery());
        if (path.equals("serviceurl")) {
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            for (JsonElement project : StandInServer.readArray("navi/serviceurl.json")) {
                if (project.getAsJsonObject().get("projectName").getAsString().equals(query.get("projectName"))) {
                    StandInServer.send(exchange, 200, "application/json; charset=utf-8",
                            project.toString().replace("${host}", host).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        StandInServer.sendJson(exchange, null);
    }
}
