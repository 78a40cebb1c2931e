/*
 * Callback for each change of the manager's current Location, which may be null.
 */
package cn.rensaza.location;

import android.location.Location;

public interface TKLocationListener {
    public void onLocationChanged(Location location);
}
