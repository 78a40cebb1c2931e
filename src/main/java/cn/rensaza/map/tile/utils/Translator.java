package cn.rensaza.map.tile.utils;

/**
 * @description: 地图关键坐标转换帮助类
 */
public class Translator {

    private static final int _maxZoom = 20; // 地图支持的最大zoom
    private static final double _lonLatSize = 180.0; // WGS84经纬度东西方向的范围
    private static final double _tolerance = 1E-8; // 计算精度的误差处理
    private static final double _tolerance_m = 1E-3; // 墨卡托计算精度的误差处理
    private static final double _mercatorSize = 20037508.3427892; // WebMercator东西方向的范围
    /**
     * These arrays are static and shared by all instances. Each constructor refills them with the
     * same values.
     */
    private static final double[] _resolutions = new double[_maxZoom + 1];
    private static final double[] _resolutions_m = new double[_maxZoom + 1];

    public enum Projection {
        LngLat,
        Mercator
    }
    private Projection projection;

    /**
     * 默认使用WGS84经纬度坐标系
     */
    public Translator() {
        this(Projection.LngLat);
    }
    public Translator(Projection projection) {
        // Resolution is degrees per tile: 360 at z0, 180 at z1, and about 3.43e-4 at z20. Rows use
        // the same size, so z1 has 2 columns and 1 row.
        _resolutions[0] = _lonLatSize * 2.0; // 经纬度情况下，第一层为东西半球，为360
        for (int i = 1; i <= _maxZoom; i++) {
            _resolutions[i] = _resolutions[i - 1] / 2;
        }
        _resolutions_m[0] = _mercatorSize * 2.0;
        for (int i = 1; i <= _maxZoom; i++) {
            _resolutions_m[i] = _resolutions_m[i - 1] / 2;
        }
        this.projection = projection;
    }

    /**
     * 地图上经纬度坐标确定瓦片行列号
     * 注意, 在设置瓦片切割时是否分别考虑了自定义左上角坐标, 以及自定义分辨
     * @param lng 经度
     * @param lat 纬度
     * @param zoom z值
     */
    public int[] getTileColRow(double lng, double lat, int zoom) {

        switch (projection) {
            case LngLat: {
                return lngLatToTileColRow(lng, lat, zoom);
            }
            case Mercator: {
                double[] m = lonLatToMercator(lng, lat);
                return mercatorToTileColRow(m[0], m[1], zoom);
            }
            default: {
                return lngLatToTileColRow(lng, lat, zoom);
            }
        }
    }

    /**
     * 根据行列zoom确定瓦片左上角的坐标, 注意, 在设置瓦片切割时是否分别考虑了自定义左上角坐标, 以及自定义分辨率
     * @param col 列号
     * @param row 行号
     * @param zoom z值
     */
    public double[] getTopLeft(int col, int row, int zoom) {

        switch (projection) {
            case LngLat: {
                return getLngLatTopLeft(col, row, zoom);
            }
            case Mercator: {
                double[] p = getMercatorTopLeft(col, row, zoom);
                // Both projections return lon/lat here, so callers get degrees either way.
                return mercatorToLonLat(p[0], p[1]);
            }
            default: {
                return getLngLatTopLeft(col, row, zoom);
            }
        }
    }

    /**
     * 地图上经纬度坐标确定像素位置
     *
     * @param lng 经度
     * @param lat 纬度
     * @param zoom z值
     * @param tileSize 瓦片大小
     */
    public double[] lngLatToPixel(double lng, double lat, int zoom, int tileSize) {

        // 这里要注意纬度的极大值处理
        double[] pixel = new double[2];
        // Longitude is clamped below 180 so lng 180 stays in the last column. Latitude is clamped
        // above -90 so lat -90 stays in the last row. Example: z=1, tileSize 256, lng 0 gives x
        // pixel 256.
        pixel[0] = (Math.min(Math.max(lng, -_lonLatSize), _lonLatSize - _tolerance) + _lonLatSize) * tileSize / _resolutions[zoom];
        pixel[1] = (90 - Math.min(Math.max(lat, -90 + _tolerance), 90)) * tileSize / _resolutions[zoom];
        return pixel;
    }

    /**
     * 地图上经纬度坐标确定瓦片行列号
     * 注意, 在设置瓦片切割时是否分别考虑了自定义左上角坐标, 以及自定义分辨率
     * @param lng 经度
     * @param lat 纬度
     * @param zoom z值
     */
    public int[] lngLatToTileColRow(double lng, double lat, int zoom) {

        // Example: z=2 (90 degrees per tile), lng 100, lat 30 gives col floor(280/90)=3 and row
        // floor(60/90)=0.
        return new int[] {
                (int) Math.floor((Math.min(Math.max(lng, -_lonLatSize), _lonLatSize - _tolerance) + _lonLatSize) / _resolutions[zoom]),
                (int) Math.floor((90 - Math.min(Math.max(lat, -90 + _tolerance), 90)) / _resolutions[zoom]) };
    }

    /**
     * 根据行列zoom确定瓦片的经纬度范围, 注意, 在设置瓦片切割时是否分别考虑了自定义左上角坐标, 以及自定义分辨率
     * 行为top, 列为right
     * @param col 列号
     * @param row 行号
     * @param zoom z值
     */
    public double[] tileColRowToLngLat(int col, int row, int zoom) {

        double[] topLeft = getLngLatTopLeft(col, row, zoom);
        double[] bottomRight = getLngLatTopLeft(col + 1, row + 1, zoom);

        double[] extent = new double[4];
        extent[0] = topLeft[0];
        // The extent is [minLng, minLat, maxLng, maxLat]. Bottom-right is the top-left of the next
        // column and row.
        extent[1] = bottomRight[1];
        extent[2] = bottomRight[0];
        extent[3] = topLeft[1];

        return extent;
    }

    /**
     * 根据行列zoom确定瓦片的经纬度范围
     * 注意, 在设置瓦片切割时是否分别考虑了自定义左上角坐标, 以及自定义分辨率
     * @param col 列号
     * @param row 行号
     * @param zoom z值
     * @param tileSize 瓦片大小
     * @param buffer 缓存大小
     */
    public double[] tileColRowToLngLat(int col, int row, int zoom, int tileSize, double buffer) {

        // 根据缓存大小调整范围
        double realBuffer = _resolutions[zoom] * buffer / tileSize;
        double[] extent = tileColRowToLngLat(col, row, zoom);

        // The buffer is in pixels and converted to degrees. Example: z=1, tileSize 256, buffer 64
        // gives 45 degrees per side. The result is not clamped to world bounds.
        extent[0] -= realBuffer;
        extent[1] -= realBuffer;
        extent[2] += realBuffer;
        extent[3] += realBuffer;
        return extent;
    }

    /**
     * 根据行列zoom确定瓦片左上角的坐标, 注意, 在设置瓦片切割时是否分别考虑了自定义左上角坐标, 以及自定义分辨率
     * @param col 列号
     * @param row 行号
     * @param zoom z值
     */
    public double[] getLngLatTopLeft(int col, int row, int zoom) {
        double[] topLeft = new double[2];
        topLeft[0] = col * _resolutions[zoom] - _lonLatSize;
        topLeft[1] = 90 - row * _resolutions[zoom];
        return topLeft;
    }

    /*-------------以下为Webmercator关联算法--------------*/
    /**
     * 经纬度坐标转换为Webmercator投影坐标系
     *
     * @param lng 经度
     * @param lat 纬度
     */
    public double[] lonLatToMercator(double lng, double lat)
    {
        double[] mercator = new double[2];

        mercator[0] = Math.min(Math.max(lng, -_lonLatSize), _lonLatSize) * _mercatorSize / _lonLatSize;
        // Latitude ±85.05112877 is where projected y reaches ±_mercatorSize, so the square
        // Mercator world holds.
        double y = (Math.min(Math.max(lat, -85.05112877), 85.05112877) + 90.0) * Math.PI / 180.0 / 2.0;
        // y = ln(tan(45° + lat/2)) expressed in degree units and then scaled like x. Example: lng
        // 180 gives x 20037508.34.
        y = Math.log(Math.tan(y)) / (Math.PI / 180.0);
        mercator[1] = y * _mercatorSize / _lonLatSize;

        return mercator;
    }

    /**
     * WebMercator投影坐标系转换为经纬度坐标
     *
     * @param x WebMercator投影坐标系中的X坐标
     * @param y WebMercator投影坐标系中的Y坐标
     */
    public double[] mercatorToLonLat(double x, double y)
    {
        double[] lonlat = new double[2];

        lonlat[0] = x / _mercatorSize * _lonLatSize;
        lonlat[1] = y / _mercatorSize * _lonLatSize;

        // This inverts the forward formula: lat = 2·atan(e^y) − 90°, with y in radians.
        lonlat[1] = (Math.atan(Math.exp(lonlat[1] * Math.PI / 180.0)) * 2 - (Math.PI / 2)) * (180.0 / Math.PI);
        return lonlat;
    }

    /**
     * 墨卡托坐标确定瓦片行列号
     * @param x 墨卡托x
     * @param y 墨卡托y
     * @param zoom z值
     */
    public int[] mercatorToTileColRow(double x, double y, int zoom) {

        return new int[]{
                (int) Math.floor((Math.min(Math.max(x, -_mercatorSize), _mercatorSize - _tolerance_m) + _mercatorSize) / _resolutions_m[zoom]),
                (int) Math.floor((_mercatorSize - Math.min(Math.max(y, -_mercatorSize + _tolerance_m), _mercatorSize)) / _resolutions_m[zoom]) };
    }

    /**
     * 根据行列zoom确定瓦片中心的墨卡托坐标, 注意, 在设置瓦片切割时是否分别考虑了自定义左上角坐标, 以及自定义分辨率
     * @param col 列号
     * @param row 行号
     * @param zoom z值
     */
    public double[] tileColRowToMercator(int col, int row, int zoom) {

        double[] topLeft = getMercatorTopLeft(col, row, zoom);
        double[] bottomRight = getMercatorTopLeft(col + 1, row + 1, zoom);

        double[] center = new double[2];
        center[0] = (topLeft[0] + bottomRight[0]) / 2;
        center[1] = (topLeft[1] + bottomRight[1]) / 2;

        return center;
    }

    /**
     * 根据行列zoom确定瓦片左上角的墨卡托坐标, 注意, 在设置瓦片切割时是否分别考虑了自定义左上角坐标, 以及自定义分辨率
     * @param col 列号
     * @param row 行号
     * @param zoom z值
     */
    public double[] getMercatorTopLeft(int col, int row, int zoom) {
        double[] topLeft = new double[2];
        topLeft[0] = col * _resolutions_m[zoom] - _mercatorSize;
        topLeft[1] = _mercatorSize - row * _resolutions_m[zoom];
        return topLeft;
    }
    /*-------------以上为Webmercator关联算法--------------*/
}
