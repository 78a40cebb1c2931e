// Stand-in for the AMap SDK class of this name (AMap's device location SDK can't be had here).
// Fed by Android's LocationManager (gps and network providers; Robolectric's shadow can set
// fixes). Fixes are reported in GCJ-02, as AMap reports them inside China.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager manager;
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation last;
    private boolean started;

    private final LocationListener feed = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) { deliver(toAMap(location)); }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void setLocationListener(AMapLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) { listeners.remove(listener); }

    private AMapLocation toAMap(Location location) {
        LatLng gcj = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(location.getLatitude(), location.getLongitude())).convert();
        AMapLocation a = new AMapLocation(location);
        a.setLatitude(gcj.latitude);
        a.setLongitude(gcj.longitude);
        return a;
    }

    private void deliver(AMapLocation location) {
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) last = location;
        for (AMapLocationListener l : new ArrayList<>(listeners)) l.onLocationChanged(location);
        if (option.isOnceLocation() && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) stopLocation();
    }

    /** Starts updates from the gps and network providers at the option's interval. */
    public void startLocation() {
        if (started) return;
        try {
            boolean any = false;
            // Only Android's gps and network providers feed this stub, and it never reads the
            // option's location mode, whereas AMap's own client chooses its positioning sources by
            // that mode.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, option.getInterval(), 0, feed, Looper.getMainLooper());
                    any = true;
                }
            }
            started = any;
        } catch (SecurityException e) {
            AMapLocation error = new AMapLocation("");
            error.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            error.setErrorInfo("缺少定位权限");
            deliver(error);
        }
    }

    public void stopLocation() {
        if (started) manager.removeUpdates(feed);
        started = false;
    }

    public boolean isStarted() { return started; }

    /** The last fix delivered, else the newest fix the providers hold; null if none. */
    public AMapLocation getLastKnownLocation() {
        if (last != null) return last;
        Location best = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException ignored) {
        }
        return best == null ? null : toAMap(best);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }
}
