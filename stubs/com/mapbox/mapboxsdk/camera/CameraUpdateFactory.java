// Stand-in for the Mapbox Maps SDK class of this name (its native renderer can't load here).
// Builders return positions in which unset parts (-1 / null) keep the map's current value.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.Projection;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return map -> cameraPosition;
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return map -> new CameraPosition.Builder().target(latLng).build();
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return map -> new CameraPosition.Builder().target(latLng).zoom(zoom).build();
    }

    public static CameraUpdate zoomTo(double zoom) {
        return map -> new CameraPosition.Builder().zoom(zoom).build();
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBounds(bounds, padding, padding, padding, padding);
    }

    /** Fits the bounds into the map view less the padding (pixels), north up and flat, as the SDK does. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int left, int top, int right, int bottom) {
        return map -> {
            Projection p = map.getProjection();
            double w = Math.max(1, p.getWidth() - left - right), h = Math.max(1, p.getHeight() - top - bottom);
            double x1 = Projection.lngToX(bounds.longitudeWest), x2 = Projection.lngToX(bounds.longitudeEast);
            double y1 = Projection.latToY(bounds.latitudeNorth), y2 = Projection.latToY(bounds.latitudeSouth);
            double scale = Math.min(w / Math.max(x2 - x1, 1e-12), h / Math.max(y2 - y1, 1e-12));
            double zoom = Math.log(scale / p.getTileSize()) / Math.log(2);
            zoom = Math.max(map.getMinZoomLevel(), Math.min(map.getMaxZoomLevel(), zoom));
            double worldPx = p.getTileSize() * Math.pow(2, zoom);
            // centre of the padded box, shifted back to the view centre
            double cx = (x1 + x2) / 2 - (left - right) / 2.0 / worldPx;
            double cy = (y1 + y2) / 2 - (top - bottom) / 2.0 / worldPx;
            return new CameraPosition.Builder().target(new LatLng(Projection.yToLat(cy), Projection.xToLng(cx)))
                    .zoom(zoom).bearing(0).tilt(0).build();
        };
    }
}
