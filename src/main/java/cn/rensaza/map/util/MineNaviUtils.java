/*
 * Converts a GPS destination to AMap coordinates, packs it as an integer point, and hands it to
 * the FDNavimanager singleton to start quick navigation.
 */
package cn.rensaza.map.util;

import android.content.Context;
import android.graphics.Point;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.fenmerex.fdnavimanager.FDNavimanager;
import com.fenmerex.fdnavimanager.bean.FDDestinationInfo;

public class MineNaviUtils {

    /**
     *
     * @param context
     * @param startLon 起始点经度
     * @param startLat 起始点纬度
     * @param stopLon 终点经度
     * @param stopLat 终点纬度
     */
    public static void startNavi(Context context, double startLon, double startLat,
                                 double stopLon, double stopLat) {
        Point endPoint;
        CoordinateConverter converter = new CoordinateConverter(context);
        // Marks the input as GPS coordinates, so convert() returns the point in AMap's coordinate
        // system.
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(stopLat, stopLon));
        LatLng latLng = converter.convert();
        // Degrees are scaled by 100000 and rounded, x being longitude: 116.397128 gives 11639713.
        endPoint = new Point((int) Math.round(latLng.longitude * 100000), (int) Math.round(latLng.latitude * 100000));

        // The destination is labelled "终点".
        FDDestinationInfo destInfo = new FDDestinationInfo("终点", endPoint);
        FDNavimanager.getInstance().quickNavi(context, destInfo);

    }

}
