/*
 * Builds annotation tiles for a Mercator map from a service whose tiles lie on a
 * latitude/longitude grid. For each requested tile it computes the latitude band the tile covers
 * and maps that band onto rows of the geographic grid. It then downloads one or two of those tiles
 * and stretches the matching slice onto a 256-pixel bitmap. A failed download yields an empty tile
 * image rather than an error.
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
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 获取标注图
 */

public class AnnoTileProvider extends MercatorTileEngine {
    /**
     * 注记视图URL; the host part is a setting (system property "tile.anno.host")
     */
    private static final String ANNO_URL_FORMAT_0718 = System.getProperty("tile.anno.host", "http://tiles.example") + "/ZJDOMANNO_2D/wmts?layer=TDT_ZJIMGANNO&style=default&tilematrixset=default028mm&Service=WMTS&Request=GetTile&Version=1.0.0&Format=image/jpgpng&TileMatrix=%s&TileCol=%s&TileRow=%s";
    /**
     * Connection and read timeouts, in milliseconds, for each tile request.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 3000;
    private static final int DEFAULT_READ_TIMEOUT = 16000;
    /**
     * Shared by every draw call in this class; it is not changed after creation.
     */
    private static Paint sPaint = new Paint();

    @Override
    public Bitmap getTileImage(int x, int y, int z) {
        return buildTileImage(x, y, z);
    }

    /**
     * 返回当前地图图层的颜色模式
     *
     * @return 地图颜色模型
     */
    @Override
    public Bitmap.Config getConfig() {
        return Bitmap.Config.RGB_565;
    }

    /**
     * 构造地图瓦片图片
     *
     * @param tileX     瓦片的列号
     * @param tileY     瓦片的行号
     * @param zoomLevel 地图级别
     * @return 地图瓦片图片
     */
    private Bitmap buildTileImage(int tileX, int tileY, int zoomLevel) {
        Bitmap result = null;

        // native 堆剩余不足 512KB 时主动触发 GC
        if ((Debug.getNativeHeapSize() - Debug.getNativeHeapAllocatedSize()) < 512 * 1024) {
            Runtime.getRuntime().gc();
        }
        // The geographic grid has n = 2^(z-1) rows spanning 180 degrees, so the Mercator tile's
        // latitude band becomes the fractional row positions top and bottom. Example at z = 1,
        // tileY = 0: north = 0 and south ≈ 85.05, giving top ≈ 0.0275 and bottom = 0.5, both in
        // row 0.
        int n = 1 << (zoomLevel - 1);
        double one_pixel_rads = radsPerPixelAtZoom(TILE_SIZE, zoomLevel);
        double north = pix2lat(tileY * TILE_SIZE, one_pixel_rads);
        double south = pix2lat((tileY + 1) * TILE_SIZE, one_pixel_rads);
        // 墨卡托瓦片的纬度范围换算为经纬度瓦片的行坐标
        double top = (90.0 - south) / 180.0 * n;
        double bottom = (90.0 - north) / 180.0 * n;
        int is_loca_price = (int) top;
        int is_latest_price = (int) bottom;
        // Both edges fall in one grid row, so that row's slice is stretched to the full 256 by 256
        // tile; in the example it runs from about pixel 7 to 128. The column is offset by n.
        if (is_loca_price == is_latest_price) {
            int currentOffset_Y;
            int nextOffset_Y;
            // no split
            Bitmap wmsMap = getSatelliteImage(tileX + n, is_loca_price, zoomLevel);
            double currentOffset = (top - is_loca_price) * 256;
            currentOffset_Y = (int) currentOffset;
            nextOffset_Y = (int) (currentOffset + (bottom - top) * 256);
            Rect src = new Rect(0, currentOffset_Y, 256, nextOffset_Y);
            Rect dst = new Rect(0, 0, 256, 256);
            result = Bitmap.createBitmap(256, 256, wmsMap.getConfig());
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(wmsMap, src, dst, sPaint);
            // The downloaded source tile is recycled once copied, since only result is returned.
            wmsMap.recycle();
        } else if (is_latest_price == is_loca_price + 1) {
            Bitmap currentMap, nextMap;
            Rect src, nextSrc, dst;
            Canvas canvas;
            int offset_Y;
            // need split
            currentMap = getSatelliteImage(tileX + n, is_loca_price, zoomLevel);
            double currentOffset = (top - is_loca_price) * 256;
            src = new Rect(0, (int) currentOffset, 256, (int) (currentOffset + 256 - currentOffset));
            nextMap = getSatelliteImage(tileX + n, is_latest_price, zoomLevel);
            result = Bitmap.createBitmap(256, 256, nextMap.getConfig());
            canvas = new Canvas(result);
            nextSrc = new Rect(0, 0, 256, (int) ((bottom - is_latest_price) * 256));
            dst = new Rect(0, src.height() * 256 / (src.height() + nextSrc.height()), 256, 256);
            canvas.drawBitmap(nextMap, nextSrc, dst, sPaint);
            offset_Y = dst.top;
            dst = new Rect(0, 0, 256, offset_Y);
            canvas.drawBitmap(currentMap, src, dst, sPaint);
            currentMap.recycle();
            nextMap.recycle();
        }
        return result;

    }

    /**
     * 获取卫星图片
     *
     * @param tileX     当前图片在图层中的x坐标
     * @param tileY     当前图片在图层中的y坐标
     * @param zoomLevel 当前图片在图层中的地图级别
     * @return 地图图片
     */
    private Bitmap getSatelliteImage(int tileX, int tileY, int zoomLevel) {
        // Starts from a blank 256 by 256 bitmap so that a failed download still returns a tile;
        // the downloaded image is drawn onto it and then recycled.
        Bitmap basemap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(basemap);
        String url = String.format(ANNO_URL_FORMAT_0718, zoomLevel, tileX, tileY);
        Bitmap satelliteBitmap = getBitmapByNetwork(url);
        if (satelliteBitmap != null) {
            canvas.drawBitmap(satelliteBitmap, 0, 0, sPaint);
            satelliteBitmap.recycle();
        }
        return basemap;

    }

    /**
     * 从网络获取图片
     */
    private Bitmap getBitmapByNetwork(String urlString) {

        // Returns the decoded image, or null on any exception or when the bytes cannot be decoded;
        // the finally block closes the stream and disconnects, even after the early return.
        Bitmap mBitmap = null;
        HttpURLConnection mHttpURLConnection = null;
        InputStream mInputStream = null;
        try {
            URL url = new URL(urlString);
            mHttpURLConnection = (HttpURLConnection) url.openConnection();
            mHttpURLConnection.setRequestMethod("GET");
            mHttpURLConnection.setUseCaches(true);
            mHttpURLConnection.setDoInput(true);
            mHttpURLConnection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
            mHttpURLConnection.setReadTimeout(DEFAULT_READ_TIMEOUT);
            mHttpURLConnection.connect();
            mInputStream = mHttpURLConnection.getInputStream();
            if (mInputStream != null) {
                mBitmap = BitmapFactory.decodeStream(mInputStream);
                return mBitmap;
            }

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (Exception e) {
                }
            }
            if (mHttpURLConnection != null) {
                try {
                    mHttpURLConnection.disconnect();
                } catch (Exception e) {
                }
            }
        }
        return mBitmap;
    }

    @Override
    public boolean cache() {
        return true;
    }
}
