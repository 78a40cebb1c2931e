// Stand-in for program C's offline data server (NAmityDatastoreManager, service type 12 of
// serviceurl.json, "${host}/navi/datastore"): "list" gives the packages, the base data "cn" and the
// cameras "cn/cmr" and, from the asset district.json's codes, each province "cn/<code>" followed
// by its cities "cn/<code>" (six-digit codes), each with name, parent, version and description
// (from the package's file), size and md5 (computed from the file; a province sums its cities);
// "file/<key>" serves the package's file data/navidata/<key with '_' for '/'>.json with
// "Range: bytes=N-" resume (206, 416 past the end). A city with no file is not offered.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;

final class NaviDataApi implements HttpHandler {

    /** The regions; the app's asset unless the property stubserver.district names another file. */
    private static final Path DISTRICT = Paths.get(System.getProperty("stubserver.district", "src/main/assets/district.json"));
    private final Path root = StandInServer.DATA.resolve("navidata").toAbsolutePath().normalize();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        if (path.equals("list")) {
            JsonArray packages = new JsonArray();
            packages.add(pack("cn", "", null));
            packages.add(pack("cn/cmr", "", null));
            provinces(JsonParser.parseString(new String(Files.readAllBytes(DISTRICT), StandardCharsets.UTF_8)), packages);
            StandInServer.sendJson(exchange, Collections.singletonMap("packages", packages));
            return;
        }
        StandInServer.sendFile(exchange, root, path.startsWith("file/") ? fileOf(path.substring(5)) : null);
    }

    private Path fileOf(String key) {
        return root.resolve(key.replace('/', '_') + ".json").normalize();
    }

    /** Adds each province of the region tree that has cities with data, then those cities. */
    private void provinces(JsonElement region, JsonArray packages) throws IOException {
        JsonObject r = region.getAsJsonObject();
        if (r.get("CITY").getAsString().isEmpty()) {
            String key = "cn/" + r.get("CODE").getAsString().substring(0, 6);
            JsonObject province = new JsonObject();
            JsonArray cities = new JsonArray();
            long size = 0;
            int version = 0;
            for (JsonElement child : r.getAsJsonArray("children")) {
                String code = child.getAsJsonObject().get("CODE").getAsString().substring(0, 6);
                if (Files.isRegularFile(fileOf("cn/" + code))) {
                    JsonObject city = pack("cn/" + code, key, child.getAsJsonObject().get("NAME").getAsString());
                    size += city.get("size").getAsLong();
                    version = Math.max(version, city.get("version").getAsInt());
                    cities.add(city);
                }
            }
            province.addProperty("key", key);
            province.addProperty("name", r.get("NAME").getAsString());
            province.addProperty("parent", "");
            province.addProperty("version", version);
            province.addProperty("size", size);
            if (cities.size() > 0) {
                packages.add(province);
                packages.addAll(cities);
            }
        }
    }

    /** The package of a data file; the name from the file unless given. */
    private JsonObject pack(String key, String parent, String name) throws IOException {
        byte[] bytes = Files.readAllBytes(fileOf(key));
        JsonObject data = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject p = new JsonObject();
        p.addProperty("key", key);
        p.addProperty("name", name != null ? name : data.get("name").getAsString());
        p.addProperty("parent", parent);
        p.addProperty("version", data.get("version").getAsInt());
        p.addProperty("description", data.get("description").getAsString());
        p.addProperty("size", bytes.length);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            p.addProperty("md5", hex.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return p;
    }
}
