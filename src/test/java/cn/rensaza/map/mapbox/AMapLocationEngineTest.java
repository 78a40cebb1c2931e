package cn.rensaza.map.mapbox;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.mapbox.android.core.location.LocationEngineCallback;
import com.mapbox.android.core.location.LocationEngineRequest;
import com.mapbox.android.core.location.LocationEngineResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AMapLocationEngineTest {

    /** A GPS fix reaches the Mapbox callback in WGS-84 through AMap's GCJ-02 reports, until removed. */
    @Test
    public void proxyDeliversDeviceFixesBackInWgs84() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        List<Location> got = new ArrayList<>();
        LocationEngineCallback<LocationEngineResult> callback = new LocationEngineCallback<LocationEngineResult>() {
            public void onSuccess(LocationEngineResult result) { got.add(result.getLastLocation()); }

            public void onFailure(Exception e) { }
        };
        LocationEngineProxy<?> engine = new LocationEngineProxy<>(new AMapLocationEngineImpl(app));
        engine.requestLocationUpdates(new LocationEngineRequest.Builder(1000).build(), callback, Looper.getMainLooper());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, got.size());
        assertEquals(30.2741, got.get(0).getLatitude(), 1e-6);
        assertEquals(120.1551, got.get(0).getLongitude(), 1e-6);
        // GCJ-02 lies some hundreds of metres off WGS-84 in Hangzhou.
        double[] gcj = AMapLocationEngineImpl.wgs2gcj(120.1551, 30.2741);
        assertEquals(true, Math.abs(gcj[0] - 120.1551) > 0.003);

        engine.removeLocationUpdates(callback);
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
    }
}
