// Stand-in for the map SDK's data server (cn.rensaza.MapDatDownload, model.MapMetaFileDownload,
// model.MapTileDataDownload): "verlist" lists the region files under data/mapdata/ (map id 0,
// region id and version from each file's first line, size and md5 computed from the file), the
// files themselves are served with "Range: bytes=N-" resume (206/416), and "meta" answers in the
// SDK's message format (parts of int type, int length, bytes: 21 status, 8193 body): at=md gives
// the region's verlist line, at=td the requested "offset,length;..." byte runs of its file.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class MapDataApi implements HttpHandler {

    private final Path root = StandInServer.DATA.resolve("mapdata").toAbsolutePath().normalize();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length()).replaceAll("/+", "/").replaceFirst("^/", "");
        if (path.equals("verlist")) {
            StringBuilder out = new StringBuilder();
            for (String line : regions().values()) {
                out.append(line).append('\n');
            }
            StandInServer.send(exchange, 200, "text/plain; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("meta")) {
            StandInServer.send(exchange, 200, "application/octet-stream", meta(StandInServer.query(exchange.getRequestURI().getRawQuery())));
        } else {
            StandInServer.sendFile(exchange, root, root.resolve(path).normalize());
        }
    }

    /** Region id to its verlist line "mid rid version path size md5", in path order. */
    private Map<Integer, String> regions() throws IOException {
        Map<Integer, String> lines = new LinkedHashMap<>();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(p -> p.toString().endsWith(".dat")).sorted().collect(Collectors.toList());
        }
        for (Path file : files) {
            byte[] bytes = Files.readAllBytes(file);
            String[] head = new String(bytes, StandardCharsets.UTF_8).split("\n", 2)[0].trim().split(" ");
            String rel = root.relativize(file).toString().replace('\\', '/');
            lines.put(Integer.parseInt(head[1]), "0 " + head[1] + " " + head[0] + " " + rel + " " + bytes.length + " " + md5(bytes));
        }
        return lines;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Status 200 and a body for a known region, status 401 alone otherwise. */
    private byte[] meta(Map<String, String> q) throws IOException {
        String line = regions().get(StandInServer.intParam(q, "rid", -1));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (line != null && "td".equals(q.get("at"))) {
            byte[] bytes = Files.readAllBytes(root.resolve(line.split(" ")[3]));
            for (String run : (q.get("tiles") == null ? "" : q.get("tiles")).split(";")) {
                if (run.contains(",")) {
                    int offset = Integer.parseInt(run.split(",")[0]), length = Integer.parseInt(run.split(",")[1]);
                    int start = Math.min(offset, bytes.length);
                    body.write(bytes, start, Math.min(bytes.length, offset + length) - start);
                }
            }
        } else if (line != null) {
            body.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        }
        ByteBuffer message = ByteBuffer.allocate(12 + (line == null ? 0 : 8 + body.size()));
        message.putInt(21).putInt(4).putInt(line == null ? 401 : 200);
        if (line != null) {
            message.putInt(8193).putInt(body.size()).put(body.toByteArray());
        }
        return message.array();
    }
}
