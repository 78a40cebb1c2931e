/*
 * Provides Mercator conversions for tile providers: from degrees to pixel positions at a zoom
 * level and back, and from pixel positions to tile indices. radsPerPixelAtZoom gives the size of
 * one pixel in radians, and the other helpers take that value as their scale.
 */
package cn.rensaza.map.tile;

import cn.rensaza.TKMapView;

public abstract class MercatorTileEngine implements TKMapView.ITileProvider {
    protected static final int TILE_SIZE = 256;
    public static final double EARTH_RADIUS_METERS = 6.371E06;

    public static double radsPerPixelAtZoom(int tileSize, float zoom) {
        // Splits a full turn over every pixel at that zoom: at zoom 0 this is 2π/256 ≈ 0.0245
        // radians per pixel.
        return (2 * Math.PI) / (tileSize * Math.pow(2, zoom));
    }

    public static double pix2lat(double mercatorI, double oneSttTdiansPerPx) {
        // Inverse of lat2pix: y = 0 gives e^0 = 1 and latitude 0, and larger y gives higher
        // latitudes approaching 90.
        double tiles = Math.pow(Math.E, -mercatorI * oneSttTdiansPerPx);
        return mercatorUnproject(tiles) * 180.0 / Math.PI;
    }

    private static double mercatorUnproject(double d) {
        return (Math.PI / 2.0) - 2.0 * Math.atan(d);
    }

    /* @param lat (in degrees)
     * @return mercator y-pixel location
     */

    public static double lat2pix(double lat, double radsPerPixel) throws Exception {
        // The poles map to infinite y, so they are rejected before the log is taken.
        if (lat == 90 || lat == -90) {
            throw new Exception("INVALID_LATITUDE_90");
        }
        lat = lat * Math.PI / 180.0;
        double sin = Math.sin(lat);
        double mercatorI = Math.log((1.0 + sin) / (1.0 - sin)) / 2.0;
        if (Double.isInfinite(mercatorI)) {
            throw new Exception("INVALID_MERCATOR_Y_INFINITY");
        }
        mercatorI = mercatorI / radsPerPixel;
        if (Double.isInfinite(mercatorI)) {
            throw new Exception("INVALID_MERCATOR_Y_INFINITY");
        }
        return mercatorI;
    }

    public static double lon2pix(double lngI, double oneRadius) {
        lngI = lngI / 180.0 * Math.PI;
        // At zoom 0, 180 degrees is π divided by 2π/256, which gives 128 pixels.
        lngI = lngI / oneRadius;
        return lngI;
    }

    public static double pix2lon(double MercatorJ, double oneSttTdiansPerPx) {
        double lng = MercatorJ * oneSttTdiansPerPx;
        lng = lng * 180.0 / Math.PI;
        return lng;
    }

    public static String posToMercPix(double longitude, double latitude, float zoomLevel) throws Exception {
        double oneRadius = radsPerPixelAtZoom(256, zoomLevel);
        double latPix = lat2pix(latitude, oneRadius);
        double lonPix = lon2pix(longitude, oneRadius);
        return lonPix + "," + latPix;
    }

    public static String calculateTile(double x, double y, int zoom) throws Exception {
        // Coordinates are rounded and floor-divided by 256, so negative values fall into the tile
        // below: x = 300, y = -10 gives tile 1,-1.
        x = Math.round(x);
        y = Math.round(y);
        if (y > Integer.MAX_VALUE || y < Integer.MIN_VALUE) {
            throw new Exception("INVALID_MERCATOR_Y_INFINITY");
        }
        int tileX = (int) Math.floor(x / TILE_SIZE);
        int tileY = (int) Math.floor(y / TILE_SIZE);
        String tileInfo = tileX + "," + tileY + "," + (zoom);
        return tileInfo;
    }
}
