/*
 * Builds 256-pixel traffic overlay tiles for a Mercator tile engine from WMS GetMap images
 * requested in EPSG:4326. buildTileImage turns the requested tile's latitude span into fractional
 * rows of a grid with n = 2^(zoom-1) rows over 180°. It then crops one source tile or stacks two,
 * smoothing them as they are scaled. getTrafficImage converts a grid column and row into a
 * bounding box with makeWMSLatlon and downloads that box through getBitmapByNetwork.
 */
package cn.rensaza.map.tile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Debug;

import cn.rensaza.Latlon;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Locale;

public class TrafficTileProvider extends MercatorTileEngine{
    /**
     * BBOX takes minLon, minLat, maxLon, maxLat, the lon/lat axis order WMS 1.1.1 uses for
     * EPSG:4326. The host part is a setting (system property "tile.traffic.host").
     */
    private static final String TILE_URL = System.getProperty("tile.traffic.host", "http://www.traffic-map.example:8899") + "/geoserver/zjplatform/RTIC_POLYLINE/ows?LAYERS=RTIC_POLYLINE&VERSION=1.1.1&TRANSPARENT=TRUE&SERVICE=WMS&REQUEST=GetMap&STYLES=&FORMAT=image/png&SRS=EPSG:4326&BBOX=%s,%s,%s,%s&WIDTH=256&HEIGHT=256";

    private static final int DEFAULT_CONNECT_TIMEOUT = 1000;
    private static final int DEFAULT_READ_TIMEOUT = 16 * 1000;
    /**
     * Shared by every instance; together with the draw filter set on each canvas it makes the
     * scaled crops smooth.
     */
    private static Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * West and north edges of the WMS grid in degrees; makeWMSLatlon measures columns east from
     * OrgX and rows south from OrgY.
     */
    private double OrgX=-180.0;
    private double OrgY=90.0;

    @Override
    public Bitmap getTileImage(int x, int y, int zoom) {
        return buildTileImage(x, y, zoom);
    }

    @Override
    public Bitmap.Config getConfig() {
        return Bitmap.Config.RGB_565;
    }

    /**
     * Returns null when the span crosses more than two source rows, since neither branch runs and
     * bitmap stays null.
     */
    private Bitmap buildTileImage(int x, int y, int zoom) {
        // If less than 512 KB of native heap is free, a collection is requested before any tile
        // bitmaps are allocated.
        if (Debug.getNativeHeapSize() - Debug.getNativeHeapAllocatedSize() < 1024 * 512) {
            Runtime.getRuntime().gc();
        }
        // Each of the n rows covers 180/n degrees, which equals the 360 / 2^zoom-degree tile side
        // in makeWMSLatlon, because 2^zoom = 2n.
        int n = 1 << (zoom - 1);
        double fy = radsPerPixelAtZoom(256, zoom);
        double north = pix2lat(y * 256, fy);
        double south = pix2lat((y + 1) * 256, fy);
        double left = x + n;
        // Fractional rows counted down from 90°: with n = 2, a latitude of 45° gives (90 - 45) /
        // 180 * 2 = 0.5.
        double originTileY = (90 - south) / 180 * n; // 起点瓦片纵坐标
        double destTileY = (90 - north) / 180 * n; // 终点瓦片纵坐标
        int originIntTileY = (int) originTileY; // 起点瓦片纵坐标整数部分
        int destIntTileY = (int) destTileY; // 终点瓦片纵坐标整数部分
        Bitmap bitmap = null;
        if (originIntTileY == destIntTileY) { // 单张图片绘制
            bitmap = getTrafficImage((int) left, originIntTileY, zoom);
            if (bitmap == null) {
                return null;
            }
            double decimalOriginTileY = originTileY - originIntTileY; //起点瓦片纵坐标小数部分
            double decimalDestTileY = destTileY - originIntTileY; //终点瓦片纵坐标小数部分
            // With fractions 0.25 and 0.75 in one row, source rows 64 to 192 are stretched over
            // the full 256.
            Rect from = new Rect(0, (int) (decimalOriginTileY * 256), 256, (int) (decimalDestTileY * 256));
            Rect to = new Rect(0, 0, 256, 256);
            Bitmap dst = Bitmap.createBitmap(256, 256, bitmap.getConfig());
            Canvas canvas = new Canvas(dst);
            // Turns on bitmap filtering and anti-aliasing for every draw on this canvas, so the
            // stretched crop is interpolated instead of showing blocky pixels.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(bitmap, from, to, sPaint);
            bitmap.recycle();
            bitmap = dst;
        } else if ( // 需要拼接两张图片
                        destIntTileY == originIntTileY + 1) {
            bitmap = getTrafficImage((int) left, originIntTileY, zoom);
            if (bitmap == null) {
                return null;
            }
            double decimalOriginTileY = originTileY - originIntTileY; //起点瓦片纵坐标小数部分
            Rect fromT = new Rect(0, (int) (decimalOriginTileY * 256), 256, 256);
            // 下张图片
            Bitmap bitmapB = getTrafficImage((int) left, destIntTileY, zoom);
            Bitmap dst = Bitmap.createBitmap(256, 256, bitmapB.getConfig());
            Canvas canvas = new Canvas(dst);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            double decimalDestTileY = destTileY - destIntTileY; //终点瓦片纵坐标小数部分
            Rect fromB = new Rect(0, 0, 256, (int) (decimalDestTileY * 256));
            // Splits the height in proportion to the crops: fromT 64 high and fromB 128 high put
            // the seam at 64 * 256 / 192 = 85.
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

    private Bitmap getTrafficImage(int x,int y,int z){
        // 创建一个空白瓦片
        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888); //生成空白瓦片
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        Latlon[] latlon=makeWMSLatlon(x,y,z);

        // 获取网络数据
        Bitmap mapBitmap = getBitmapByNetwork(String.format(Locale.getDefault(),TILE_URL,latlon[0].lon,latlon[0].lat,latlon[1].lon,latlon[1].lat));

        // A failed download leaves the transparent blank tile, so this method never returns null.
        if (mapBitmap != null) {
            canvas.drawBitmap(mapBitmap, 0, 0, paint);
            mapBitmap.recycle();
        }

        return bitmap;
    }

    // 计算 WMS 请求的边界：左下角与右上角
    private Latlon[] makeWMSLatlon(int x,int y, int z){
        Latlon[] latlon = new Latlon[2];
        double res = 360.0 / (Math.pow(2, (double) (z)) * 256);
        // Each tile is res * 256 = 360 / 2^z degrees on a side. With z = 1, x = 1 and y = 0 the
        // side is 180°, so the first corner gets -90 and 0 and the second gets 90 and 180. The +n
        // shift applied to x in buildTileImage moves every box 2^(z-1) * 360 / 2^z = 180° east.
        Latlon p1 = new Latlon(OrgY - (y + 1) * (res * 256), OrgX + x * (res * 256));
        Latlon p2 = new Latlon(OrgY - y * (res * 256), OrgX + (x + 1) * (res * 256));
        latlon[0]=p1;
        latlon[1]=p2;
        return latlon;
    }


    /**
     * Any failure, including a read timeout, is printed and yields null. Close and disconnect
     * errors in the finally block are swallowed.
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
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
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
