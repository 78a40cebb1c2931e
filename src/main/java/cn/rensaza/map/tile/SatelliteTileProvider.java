/*
 * Builds 256-pixel satellite tiles for a Mercator tile engine out of source tiles from a grid with
 * n = 2^(zoom-1) rows spanning 180° of latitude. getTileImage hands off to buildTileImage, which
 * maps the requested tile's latitude span onto fractional rows of that grid. It then asks
 * getSatelliteImage for one or two source tiles, crops and stretches them, and recycles them once
 * drawn. getSatelliteImage fills styleUrl and downloads through getBitmapByNetwork.
 */
package cn.rensaza.map.tile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Debug;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 卫星图片瓦片图片提供器
 */

public class SatelliteTileProvider extends MercatorTileEngine {
    /**
     * Each URL template takes four %s in this order: server number, tile matrix, column, row,
     * matching the arguments built in getSatelliteImage. The host part is a setting (system
     * property "tile.satellite.host", keeping its %s) that defaults to the tile server's host.
     */
    public static String IMAGE_URL_FORMAT_0718 = System.getProperty("tile.satellite.host", "http://srv%s.satellite-tiles.example") + "/ZJDOM_2D/wmts?service=WMTS&request=GetTile&version=1.0.0&style=default&format=image/png&layer=imgmap&TileMatrixSet=esritilematirx&TileMatrix=%s&TileCol=%s&TileRow=%s";
    /**
     * Takes the same four arguments in the same order as the template above, so either one can be
     * passed as styleUrl.
     */
    public static String IMAGE_URL_TIANDITU = "http://t%s.tianditu.com/img_c/wmts?tk=YOUR_TIANDITU_KEY&layer=img&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix=%s&TileCol=%s&TileRow=%s";

    public static final int DEFAULT_CONNECT_TIMEOUT = 1000;
    public static final int DEFAULT_READ_TIMEOUT = 16 * 1000;
    private static Paint sPaint = new Paint();
    /**
     * Format string that getSatelliteImage fills with server number, zoom, column and row, in that
     * order.
     */
    private final String styleUrl;

    public SatelliteTileProvider(String styleUrl) {
        this.styleUrl = styleUrl;
    }

    @Override
    public Bitmap getTileImage(int x, int y, int zoom) {
        return buildTileImage(x, y, zoom);
    }

    @Override
    public Bitmap.Config getConfig() {
        return Bitmap.Config.RGB_565;
    }


    /**
     * Returns null when the span crosses more than two source rows, because neither branch below
     * runs and bitmap stays null.
     */
    private Bitmap buildTileImage(int x, int y, int zoom) {
        // If less than 512 KB of native heap is free, a collection is requested before the bitmaps
        // below are allocated.
        if (Debug.getNativeHeapSize() - Debug.getNativeHeapAllocatedSize() < 1024 * 512) {
            Runtime.getRuntime().gc();
        }
        int n = 1 << (zoom - 1);
        double fy = radsPerPixelAtZoom(256, zoom);
        double north = pix2lat(y * 256, fy);
        double south = pix2lat((y + 1) * 256, fy);
        double left = x + n;
        // Fractional source rows counted down from 90°: with n = 4, a latitude of 30° gives (90 -
        // 30) / 180 * 4 = 1.33.
        double originTileY = (90 - south) / 180 * n; // 起点瓦片纵坐标
        double destTileY = (90 - north) / 180 * n; // 终点瓦片纵坐标
        int originIntTileY = (int) originTileY; // 起点瓦片纵坐标整数部分
        int destIntTileY = (int) destTileY; // 终点瓦片纵坐标整数部分
        Bitmap bitmap = null;
        // Both ends fall in one source row, so only the band between the two fractions is cropped
        // and stretched to fill the tile.
        if (originIntTileY == destIntTileY) { // 单张图片绘制
            bitmap = getSatelliteImage((int) left, originIntTileY, zoom);
            if (bitmap == null) {
                return null;
            }
            double decimalOriginTileY = originTileY - originIntTileY; //起点瓦片纵坐标小数部分
            double decimalDestTileY = destTileY - originIntTileY; //终点瓦片纵坐标小数部分
            // With originTileY 0.25 and destTileY 0.75, the crop is source rows 64 to 192, drawn
            // at twice its height.
            Rect from = new Rect(0, (int) (decimalOriginTileY * 256), 256, (int) (decimalDestTileY * 256));
            Rect to = new Rect(0, 0, 256, 256);
            Bitmap dst = Bitmap.createBitmap(256, 256, bitmap.getConfig());
            Canvas canvas = new Canvas(dst);
            canvas.drawBitmap(bitmap, from, to, sPaint);
            bitmap.recycle();
            bitmap = dst;
        } else if ( // 需要拼接两张图片
                        destIntTileY == originIntTileY + 1) {
            // The ends fall in adjacent rows: the lower part of the first tile and the upper part
            // of the second are stacked into one tile.
            bitmap = getSatelliteImage((int) left, originIntTileY, zoom);
            if (bitmap == null) {
                return null;
            }
            double decimalOriginTileY = originTileY - originIntTileY; //起点瓦片纵坐标小数部分
            Rect fromT = new Rect(0, (int) (decimalOriginTileY * 256), 256, 256);
            // 下张图片
            Bitmap bitmapB = getSatelliteImage((int) left, destIntTileY, zoom);
            Bitmap dst = Bitmap.createBitmap(256, 256, bitmapB.getConfig());
            Canvas canvas = new Canvas(dst);
            double decimalDestTileY = destTileY - destIntTileY; //终点瓦片纵坐标小数部分
            Rect fromB = new Rect(0, 0, 256, (int) (decimalDestTileY * 256));
            // Splits the 256 rows in proportion to the two crop heights: with originTileY 0.75 and
            // destTileY 1.5, fromT is 64 high and fromB is 128, so endY is 64 * 256 / 192 = 85.
            int endY = fromT.height() * 256 / (fromT.height() + fromB.height()); // 根据高度计算交界点
            Rect toB = new Rect(0, endY, 256, 256); // 下张图片的绘制区域
            canvas.drawBitmap(bitmapB, fromB, toB, sPaint);
            Rect toT = new Rect(0, 0, 256, toB.top); // 上张图片的绘制区域
            canvas.drawBitmap(bitmap, fromT, toT, sPaint);
            bitmap.recycle();
            bitmapB.recycle();
            bitmap = dst;
        }
        return bitmap;
    }


    private Bitmap getSatelliteImage(int left, int originIntTileY, int zoom) {
        // 创建一个空白瓦片
        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565); //生成空白瓦片
        Canvas canvas = new Canvas(bitmap);

        // Picks a server number from 0 to 6 at random for the template's first %s.
        int srv = (int) (Math.random() * 7);
        // 获取网络数据
        Bitmap mapBitmap = getBitmapByNetwork(String.format(styleUrl, srv, zoom, left, originIntTileY));
        if (mapBitmap != null) {
            // Drawn at the origin without scaling, so only the top-left 256 × 256 of the download
            // lands in the tile.
            canvas.drawBitmap(mapBitmap, 0, 0, sPaint);
            mapBitmap.recycle();
        }
        return bitmap;
    }


    /**
     * Returns null on any failure to connect, read or decode, and only prints the exception;
     * connecting may take up to 1 s and reading up to 16 s.
     */
    private Bitmap getBitmapByNetwork(String imageUrl) {
        Bitmap bitmap = null;
        InputStream is = null;
        HttpURLConnection connection = null;
        try {
            URL url1 = new URL(imageUrl);
            connection = (HttpURLConnection) url1.openConnection();
            connection.setRequestMethod("GET");
            connection.setUseCaches(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
            connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
            connection.connect();
            is = connection.getInputStream();
            if (is != null) {
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Close and disconnect failures are swallowed so they cannot discard a bitmap that has
            // already been decoded.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                }
            }
        }
        return bitmap;
    }

    @Override
    public boolean cache() {
        return false;
    }
}
