// Stand-in for the raster tile servers the map SDK's tile providers call (satellite and annotation
// WMTS: TileMatrix/TileCol/TileRow; traffic WMS: BBOX, 256x256): any path under /tiles/ answers a
// 256x256 PNG drawn per request, one plain colour from z/x/y (a WMS box becomes the z/x/y of the
// lat/lon grid cell it covers) with a darker top and left edge; transparent layers (TRANSPARENT=TRUE,
// annotation layers) come out translucent.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class TileApi implements HttpHandler {

    private static final int SIZE = 256;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        q.putAll(StandInServer.query(exchange.getRequestURI().getRawQuery()));
        String path = exchange.getRequestURI().getPath();
        long z, x, y;
        try {
            if (q.containsKey("TileMatrix")) {
                String matrix = q.get("TileMatrix");
                z = Long.parseLong(matrix.substring(matrix.lastIndexOf(':') + 1));
                x = Long.parseLong(q.get("TileCol"));
                y = Long.parseLong(q.get("TileRow"));
            } else if (q.containsKey("BBOX")) {
                String[] b = q.get("BBOX").split(",");
                // Only the first, third and fourth BBOX numbers are used, and the box is treated
                // as a square. The second number is ignored, so a non-square box maps to the same
                // cell as a square one.
                double minX = Double.parseDouble(b[0]), maxY = Double.parseDouble(b[3]), width = Double.parseDouble(b[2]) - minX;
                z = Math.round(Math.log(360 / width) / Math.log(2));
                x = (long) Math.floor((minX + 180) / width + 1e-6);
                y = (long) Math.floor((90 - maxY) / width + 1e-6);
            } else {
                String[] p = path.replaceFirst("\\.\\w+$", "").split("/");
                z = Long.parseLong(p[p.length - 3]);
                x = Long.parseLong(p[p.length - 2]);
                y = Long.parseLong(p[p.length - 1]);
            }
        } catch (RuntimeException e) {
            StandInServer.send(exchange, 400, "text/plain", "no tile address".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String layer = (String.valueOf(q.get("layer")) + q.get("LAYERS") + path).toLowerCase(Locale.ROOT);
        boolean clear = "true".equalsIgnoreCase(q.get("TRANSPARENT")) || layer.contains("anno") || layer.contains("cia") || layer.contains("cva");
        int rgb = (int) ((40 + z * 23 % 120) << 16 | (90 + Math.floorMod(x * 37, 100)) << 8 | (90 + Math.floorMod(y * 53, 100)));
        // The reply is always a 256x256 PNG, because WIDTH, HEIGHT and FORMAT are never read. A
        // WMS GetMap server renders at the requested WIDTH and HEIGHT and in the requested FORMAT.
        StandInServer.send(exchange, 200, "image/png", png(rgb, clear ? 0x50 : 0xff));
    }

    /** A SIZE x SIZE RGBA PNG of one colour, its first row and column darker. */
    static byte[] png(int rgb, int alpha) throws IOException {
        byte[] plain = new byte[1 + SIZE * 4], edge = new byte[plain.length];
        for (int i = 0; i < SIZE; i++) {
            for (int c = 0; c < 3; c++) {
                plain[1 + i * 4 + c] = (byte) (rgb >> (16 - 8 * c));
                edge[1 + i * 4 + c] = (byte) ((rgb >> (16 - 8 * c) & 0xff) / 2);
            }
            plain[4 + i * 4] = edge[4 + i * 4] = (byte) alpha;
        }
        System.arraycopy(edge, 1, plain, 1, 4);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
            for (int row = 0; row < SIZE; row++) {
                deflate.write(row == 0 ? edge : plain);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(SIZE).putInt(SIZE).put(new byte[]{8, 6, 0, 0, 0}).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
