package cn.rensaza.map.util;

import android.app.Activity;
import android.content.Context;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.model.Poi;

/**
 * Opens AMap's navigation page for a route. Ends are given in GPS (WGS-84) coordinates, longitude
 * first, and converted to AMap's coordinates.
 */
public class AmapNaviUtils {

    private static Poi poi(Context context, String name, double lng, double lat) {
        CoordinateConverter converter = new CoordinateConverter(context);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(lat, lng));
        return new Poi(name, converter.convert(), "");
    }

    public static void startNavi(Context context, double startLng, double startLat, double endLng, double endLat, AmapNaviType type) {
        AmapNaviParams params = new AmapNaviParams(poi(context, "起点", startLng, startLat), null,
                poi(context, "终点", endLng, endLat), type);
        AmapNaviPage.getInstance().showRouteActivity(context, params, null);
    }

    public static void startNavi(Context context, double startLng, double startLat, double endLng, double endLat) {
        startNavi(context, startLng, startLat, endLng, endLat, AmapNaviType.DRIVER);
    }

    /** As startNavi by car, with the route run as an emulated drive. */
    public static void startEmulatorNavi(Activity activity, double startLng, double startLat, double endLng, double endLat) {
        AmapNaviParams params = new AmapNaviParams(poi(activity, "起点", startLng, startLat), null,
                poi(activity, "终点", endLng, endLat), AmapNaviType.DRIVER).setEmulator(true);
        AmapNaviPage.getInstance().showRouteActivity(activity, params, null);
    }
}
