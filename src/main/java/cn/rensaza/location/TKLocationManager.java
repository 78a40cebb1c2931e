/*
 * Keeps one current location for the app by combining platform GPS fixes, platform network fixes
 * and LocationTracker points that first pass a speed-based filter. Each source's listener stores
 * its latest fix in a shared field and calls updateCurrentLocation. That method picks a fix under
 * a lock according to the caller's mode and notifies registered listeners when the pick changes.
 * Reference counts pair onCreate with onDestroy for the uploaders and query, and onResume with
 * onPause for platform updates and the tracker, so each call must be balanced with the same flags.
 */
package cn.rensaza.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import cn.rensaza.util.AppConfig;
import cn.rensaza.util.DisplayMetricsHolder;
import cn.rensaza.util.LocationUploader;
import cn.rensaza.map.Position;
import cn.rensaza.model.FeedbackUpload;
import cn.rensaza.model.LocationQuery;
import cn.rensaza.model.TKCellLocation;
import cn.rensaza.service.LocationService;
import cn.rensaza.service.LocationTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class TKLocationManager {

    private static final int MODE_GPS = 0;
    private static final int MODE_NETWORK = 1;
    private static final int MODE_FUSED = 2;
    public static final String GPS_COLLECTION_PROVIDER = "tk_gps_collection";
    static final String TAG = "TKLocationManager";
    private static TKLocationManager instance;
    /**
     * While true, updateCurrentLocation returns at once, so listeners hear nothing even though
     * incoming fixes are still stored and uploaded.
     */
    public static boolean UnallowedLocation = false;
    /**
     * Reference point for GPS jump detection; set by the first accurate fix and afterwards
     * replaced only by a fix more than 500 m away.
     */
    private Location lastGpsLocation = null;
    private ArrayList listeners;
    private LocationListener gpsListener;
    private LocationTracker locationTracker;
    private TKLocationOption locationOption;
    private LocationManager locationManager;
    private LocationListener networkListener;
    private LocationUploader gpsLocationUpload;
    private LocationUploader networkLocationUpload;
    private LocationQuery locationQuery;
    /**
     * Latest fix from each source; the platform and tracker listeners write them, and
     * updateCurrentLocation reads all three to choose the current location.
     */
    private TKLocation gpsLocation = null;
    private TKLocation networkLocation = null;
    private TKLocation tigerknowsLocation = null;
    /**
     * Last location sent to listeners, compared by reference to skip repeat notifications; while
     * it is null the next pick is always announced.
     */
    private Location currentLocation;
    private Context context;
    private Object lock = new Object();
    /**
     * Usage counts pair onCreate with onDestroy and resume counts pair onResume with onPause; each
     * resource starts when its count leaves zero and stops when it returns to zero.
     */
    private int gpsUsageCount = 0;
    private int gpsResumeCount = 0;
    private int networkUsageCount = 0;
    private int networkResumeCount = 0;
    private int queryUsageCount = 0;
    private int queryResumeCount = 0;

    /**
     * GPS and network get separate AndroidLocationListener instances because removing updates
     * works per listener object, so one provider can be stopped without dropping the other.
     */
    private TKLocationManager(Context context) {
        this.listeners = new ArrayList();
        this.context = context;
        this.locationOption = new TKLocationOption();
        LocationService.interval = this.locationOption.getTigerknowsLocationInterval();
        this.gpsLocationUpload = LocationUploader.getGpsInstance(context);
        this.networkLocationUpload = LocationUploader.getNetworkInstance(context);
        this.locationQuery = LocationQuery.getInstance(context);
        this.locationTracker = new LocationTracker(context);
        this.locationTracker.setListener(new TigerknowsLocationListener());
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.gpsListener = new AndroidLocationListener();
        this.networkListener = new AndroidLocationListener();
    }

    /**
     * Mode 0 uses only the GPS fix, mode 1 prefers GPS then network, and mode 2 adds the tracker
     * fix as a last choice unless its provider is "error". For example, a mode 0 call with no GPS
     * fix picks null and tells listeners null even when a network fix is stored.
     */
    private void updateCurrentLocation(int provider_mode) {
        if (UnallowedLocation){
            return;
        }
        
        Iterator it;
        synchronized (this.lock) {
            Location newLocation = null;
            TKLocation gpsLocation = this.gpsLocation;
            TKLocation tigerknowsLocation = this.tigerknowsLocation;
            TKLocation networkLocation = this.networkLocation;
            if (provider_mode != 0) {
                if (provider_mode == 1) {
                    if (gpsLocation != null) {
                        newLocation = gpsLocation.location;
                    } else if (networkLocation != null) {
                        newLocation = networkLocation.location;
                    }
                } else if (provider_mode == 2) {
                    if (gpsLocation != null) {
                        newLocation = gpsLocation.location;
                    } else if (networkLocation != null) {
                        newLocation = networkLocation.location;
                    } else if (!(tigerknowsLocation == null || tigerknowsLocation.location == null || tigerknowsLocation.location.getProvider().equals("error"))) {
                        newLocation = tigerknowsLocation.location;
                    }
                }
            } else if (gpsLocation != null) {
                newLocation = gpsLocation.location;
            }
            // Listeners are skipped only when the pick is the very same non-null object as before;
            // a new Location with equal coordinates, or a null pick, still notifies.
            if (!(this.currentLocation == newLocation && this.currentLocation != null && newLocation != null)) {
                this.currentLocation = newLocation;
                // Callbacks run on this thread with the lock held while the list is being
                // iterated, so a callback must not add or remove listeners.
                it = this.listeners.iterator();
                while (it.hasNext()) {
                    ((TKLocationListener) it.next()).onLocationChanged(newLocation);
                }
            }
        }
    }

    /**
     * Providers absent from getAllProviders are skipped without error; otherwise updates use the
     * current option's minTime and minDistance.
     */
    private void requestProviderUpdates(String provider, LocationListener listener) {
        if (this.locationManager.getAllProviders().contains(provider)) {
            this.locationManager.requestLocationUpdates(provider, this.locationOption.minTime, this.locationOption.minDistance, listener);
        }
    }

    /**
     * Any bearings the platform call writes into later slots stay, while results[0] is
     * overwritten. Example: one degree of latitude along a meridian gives t1 = 0.017453 and
     * sin(t1/2) = 0.0087265, and asin of that times 12756.274 is about 111.32 km, so results[0] is
     * about 111320.
     */
    public static void distanceBetween(double startLatitude, double startLongitude, double endLatitude, double endLongitude, float[] results) {
        if (results == null || results.length < 1) {
            throw new IllegalArgumentException("results is null or has length < 1");
        }

        Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
        double a1 = Math.toRadians(startLatitude);
        double b1 = Math.toRadians(startLongitude);
        double a2 = Math.toRadians(endLatitude);
        double b2 = Math.toRadians(endLongitude);
        double t1 = Math.abs(a1 - a2);
        double t2 = Math.abs(b1 - b2);
        // Haversine distance in metres (12756.274 km is the earth's diameter); replaces the platform result.
        double distance = 12756.274 * Math.asin(Math.sqrt(Math.pow(Math.sin(t1 / 2.0d), 2.0d) + ((Math.cos(a1) * Math.cos(a2)) * Math.pow(Math.sin(t2 / 2.0d), 2.0d)))) * 1000.0d;

        results[0] = (float) distance;
    }

    /**
     * The Context from the first call is kept for good; later arguments are ignored.
     */
    public static TKLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TKLocationManager(context);
        }
        return instance;
    }

    /**
     * The provider argument plays no part, because removeUpdates drops every request made with
     * this listener object.
     */
    private void removeProviderUpdates(String provider, LocationListener listener) {
        if (!(this.locationManager == null || listener == null)) {
            this.locationManager.removeUpdates(listener);
        }
    }

    public LocationUploader getGPSLocationUpload() {
        return this.gpsLocationUpload;
    }

    public TKLocationOption getLocationOption() {
        return this.locationOption;
    }

    public LocationUploader getNetworkLocationUpload() {
        return this.networkLocationUpload;
    }

    public void onCreate() {
        onCreate(true, true, true);
    }

    /**
     * The first user of each resource starts it, and later calls only raise the count.
     */
    public void onCreate(boolean useGps, boolean useNetwork, boolean useQuery) {
        synchronized (this.lock) {
            if (useGps) {
                if (this.gpsUsageCount == 0) {
                    this.gpsLocationUpload.start();
                }
                this.gpsUsageCount++;
            }
            if (useNetwork) {
                if (this.networkUsageCount == 0) {
                    this.networkLocationUpload.start();
                }
                this.networkUsageCount++;
            }
            if (useQuery) {
                if (this.queryUsageCount == 0) {
                    this.locationQuery.onCreate();
                }
                this.queryUsageCount++;
            }
        }
    }

    public void onDestroy() {
        onDestroy(true, true, true);
    }

    /**
     * A resource stops only when its count lands exactly on zero; an unmatched call takes the
     * count to -1, skips the stop and is clamped back to 0.
     */
    public void onDestroy(boolean useGps, boolean useNetwork, boolean useQuery) {
        synchronized (this.lock) {
            if (useGps) {
                this.gpsUsageCount--;
                if (this.gpsUsageCount == 0) {
                    this.gpsLocationUpload.stop();
                }
                if (this.gpsUsageCount < 0) {
                    this.gpsUsageCount = 0;
                }
            }
            if (useNetwork) {
                this.networkUsageCount--;
                if (this.networkUsageCount == 0) {
                    this.networkLocationUpload.stop();
                }
                if (this.networkUsageCount < 0) {
                    this.networkUsageCount = 0;
                }
            }
            if (useQuery) {
                this.queryUsageCount--;
                if (this.queryUsageCount == 0) {
                    this.locationQuery.onDestory();
                }
                if (this.queryUsageCount < 0) {
                    this.queryUsageCount = 0;
                }
            }
        }
    }

    public void onPause(TKLocationListener listener) {
        onPause(listener, true, true, true);
    }

    /**
     * The listener is removed before any count changes, even when every flag is false. When the
     * query count reaches zero, the tracker stops and the query pauses together.
     */
    public void onPause(TKLocationListener listener, boolean useGps, boolean useNetwork, boolean useQuery) {
        synchronized (this.lock) {
            this.listeners.remove(listener);
            if (useGps) {
                this.gpsResumeCount--;
                if (this.gpsResumeCount == 0) {
                    removeProviderUpdates("gps", this.gpsListener);
                }
                if (this.gpsResumeCount < 0) {
                    this.gpsResumeCount = 0;
                }
            }
            if (useNetwork) {
                this.networkResumeCount--;
                if (this.networkResumeCount == 0) {
                    removeProviderUpdates("network", this.networkListener);
                }
                if (this.networkResumeCount < 0) {
                    this.networkResumeCount = 0;
                }
            }
            if (useQuery) {
                this.queryResumeCount--;
                if (this.queryResumeCount == 0) {
                    this.locationTracker.stop();
                    this.locationQuery.onPause();
                }
                if (this.queryResumeCount < 0) {
                    this.queryResumeCount = 0;
                }
            }
        }
    }

    public void onResume(TKLocationListener listener) {
        onResume(listener, true, true, true);
    }

    /**
     * The first resume of each source starts its platform updates, or the tracker and query; later
     * resumes only count.
     */
    public void onResume(TKLocationListener listener, boolean useGps, boolean useNetwork, boolean useQuery) {
        synchronized (this.lock) {
            if (useGps) {
                if (this.gpsResumeCount == 0) {
                    requestProviderUpdates("gps", this.gpsListener);
                }
                this.gpsResumeCount++;
            }
            if (useNetwork) {
                if (this.networkResumeCount == 0) {
                    requestProviderUpdates("network", this.networkListener);
                }
                this.networkResumeCount++;
            }
            if (useQuery) {
                if (this.queryResumeCount == 0) {
                    this.locationTracker.start();
                    this.locationQuery.onResume();
                }
                this.queryResumeCount++;
            }
            // Clearing this makes the next update notify even for the same object.
            this.currentLocation = null;
            // Removing before adding keeps one entry per listener and moves it to the end of the
            // notification order.
            if (listener != null) {
                this.listeners.remove(listener);
                this.listeners.add(listener);
            }
        }
    }

    /**
     * A null option falls back to defaults. The tracker interval is always copied, but active
     * platform requests are re-registered only when minTime or minDistance changed. For example,
     * minTime 60000 to 30000 while GPS is resumed re-requests GPS, while a change to gpsAccuracy
     * alone does not.
     */
    public void setLocationOption(TKLocationOption locationOption) {
        if (locationOption == null) {
            locationOption = new TKLocationOption();
        }
        boolean needRefresh = (locationOption.minDistance == this.locationOption.minDistance && locationOption.minTime == this.locationOption.minTime) ? false : true;
        this.locationOption = locationOption;
        LocationService.interval = this.locationOption.intervalMillis;
        if (this.gpsResumeCount > 0 && needRefresh) {
            removeProviderUpdates("gps", this.gpsListener);
            requestProviderUpdates("gps", this.gpsListener);
        }
        if (this.networkResumeCount > 0 && needRefresh) {
            removeProviderUpdates("network", this.networkListener);
            requestProviderUpdates("network", this.networkListener);
        }
    }

    /**
     * Pairs a Location with lac and cid, which are copied from AppConfig.getCellLocation or left
     * at -1, and a timestamp. The timestamp is wall-clock time for GPS fixes, -1 for network
     * fixes, and the arrival time for tracker points.
     */
    public static class TKLocation {
        public long time = 0;
        int cid = -1;
        int lac = -1;
        public Location location;

        public TKLocation(Location location) {
            this(location, -1, -1, 0);
        }

        public TKLocation(Location location, int lac, int cid, long time) {
            this.location = location;
            this.lac = lac;
            this.cid = cid;
            this.time = time;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("TKLocation[");
            sb.append("lac=").append(this.lac);
            sb.append(", cid=").append(this.cid);
            sb.append(", time=").append(this.time);
            sb.append(", location=").append(this.location);
            sb.append("]");
            return sb.toString();
        }
    }

    /**
     * As an inner class, each option needs an enclosing manager. minTime and minDistance feed
     * requestLocationUpdates in milliseconds and metres, gpsAccuracy is the accuracy a GPS fix
     * must beat, and intervalMillis goes to LocationService.interval.
     */
    public class TKLocationOption {
        private int minTime = 60000;
        private int minDistance = 10;
        private int gpsTimeout = 60000;
        private int gpsAccuracy = 2000;
        private int intervalMillis = 6000;

        public int getAndroidRequestMinTime() {
            return this.minTime;
        }

        public void setAndroidRequestMinTime(int minTime) {
            this.minTime = minTime;
        }

        public int getAndroidRequestMinDistance() {
            return this.minDistance;
        }

        public void setAndroidRequestMinDistance(int minDistance) {
            this.minDistance = minDistance;
        }

        public void setGPSTimeOut(int gpsTimeout) {
            this.gpsTimeout = gpsTimeout;
        }

        public int getGPSTimeOut() {
            return this.gpsTimeout;
        }

        public void setGPSAvailablyAccuracy(int gpsAccuracy) {
            this.gpsAccuracy = gpsAccuracy;
        }

        public int getGPSAvailablyAccuracy() {
            return this.gpsAccuracy;
        }

        public void setTigerknowsLocationInterval(int intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        public int getTigerknowsLocationInterval() {
            return this.intervalMillis;
        }

        /**
         * Copies all five values from the argument, not the receiver, into a new option bound to
         * the receiver's manager.
         */
        public TKLocationOption clone(TKLocationOption option) {
            TKLocationOption locationOption = new TKLocationOption();
            locationOption.gpsAccuracy = option.gpsAccuracy;
            locationOption.gpsTimeout = option.gpsTimeout;
            locationOption.minDistance = option.minDistance;
            locationOption.minTime = option.minTime;
            locationOption.intervalMillis = option.intervalMillis;
            return locationOption;
        }
    }

    public class AndroidLocationListener implements LocationListener {

        /**
         * A GPS fix whose accuracy is strictly below gpsAccuracy takes the GPS path and a network
         * fix takes the network path. Anything else is dropped after the cell lookup, for example
         * a GPS fix of 2500 against the default 2000.
         */
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                TKCellLocation cellLocation = AppConfig.getCellLocation();
                int lac = cellLocation.lac;
                int cid = cellLocation.cid;
                if (!location.getProvider().equals("gps") || !(location.getAccuracy() < TKLocationManager.this.locationOption.gpsAccuracy)) {
                    if (location.getProvider().equals("network")) {
                        // Network fixes are offered in mode 1, so a stored GPS fix still wins.
                        TKLocationManager.this.networkLocation = new TKLocation(location, lac, cid, -1);
                        TKLocationManager.this.updateCurrentLocation(1);
                        TKLocation tigerknowsLocation = TKLocationManager.this.tigerknowsLocation;
                        // A network fix is uploaded only while the tracker has no location or its
                        // last one carries the "error" provider.
                        if (tigerknowsLocation == null || tigerknowsLocation.location.getProvider().equals("error")) {
                            TKLocationManager.this.networkLocationUpload.upload(location, 0);
                        }
                    }
                } else {
                    // A jump of over 5000 m only moves the reference, and a jump of over 500 m
                    // moves it and sends a feedback report. For example, an 800 m jump reports but
                    // a 6000 m jump does not, and a jump of 500 m or less keeps the old reference.
                    if (TKLocationManager.this.lastGpsLocation != null) {
                        float distance = TKLocationManager.this.lastGpsLocation.distanceTo(location);
                        if (distance > 5000.0f) {
                            TKLocationManager.this.lastGpsLocation = location;
                        } else if (distance > 500.0f) {
                            TKLocationManager.this.lastGpsLocation = location;
                            FeedbackUpload fbUpload = new FeedbackUpload(TKLocationManager.this.context);
                            String week = LocationQuery.SIMPLE_DATE_FORMAT.format(Calendar.getInstance().getTime());
                            // The lip value is the current time formatted by
                            // LocationQuery.SIMPLE_DATE_FORMAT, then longitude, latitude and
                            // accuracy, joined by commas.
                            fbUpload.addParameter("lip", new StringBuilder(String.valueOf(week)).append(",").append(location.getLongitude()).append(",").append(location.getLatitude()).append(",").append(location.getAccuracy()).toString());
                            // The feedback query runs on its own thread, off the one that delivers
                            // location callbacks; one is started for each GPS jump of 500 to 5000 m.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    fbUpload.query();
                                }
                            }).start();
                        }
                    } else {
                        TKLocationManager.this.lastGpsLocation = location;
                    }
                    // The fix is stamped with the wall clock, shared through
                    // DisplayMetricsHolder.gpsLocation, then offered in mode 0.
                    TKLocationManager.this.gpsLocation = new TKLocation(location, lac, cid, System.currentTimeMillis());
                    DisplayMetricsHolder.gpsLocation = TKLocationManager.this.gpsLocation;
                    TKLocationManager.this.updateCurrentLocation(0);
                    // The upload flag is 1 while no caller has the query resumed and 0 otherwise.
                    int i = TKLocationManager.this.queryResumeCount != 0 ? 0 : 1;
                    TKLocationManager.this.gpsLocationUpload.upload(location, i);
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /**
     * Filters the tracker's locations by rejecting jumps faster than an adaptive speed limit.
     */
    public class TigerknowsLocationListener implements LocationListener {
        /**
         * Every speed here is Position.distanceBetween output times 3600 per elapsed millisecond,
         * so these limits and the static threshold share that unit.
         */
        private static final double MIN_SPEED_LIMIT = 30.0;
        private static final double DEFAULT_SPEED_LIMIT = 55.0;
        private static final double STATIC_SPEED_THRESHOLD = 0.09;
        private static final double MAX_SPEED_LIMIT = 800.0;
        /**
         * Reliability falls by a factor of 0.7 on each rejected step. After an accepted step it
         * rises by up to 1.0 and is floored at 1.0, so it can grow past 1 over a run of good
         * fixes. Below 0.5, the last accepted point is reported instead.
         */
        private double reliability;
        private double speedLimit;
        /**
         * lastLocation is the last accepted point; pendingLocation holds a rejected point until
         * the next fix confirms or replaces it.
         */
        private TKLocation lastLocation;
        private TKLocation pendingLocation;
        /**
         * Decaying sums of accepted distance and time, each old total weighted by 0.75, from which
         * updateSpeedStats derives the speed limit.
         */
        private double distanceSum;
        private double timeSum;

        public TigerknowsLocationListener() {
            this.reliability = 1.0;
            this.speedLimit = DEFAULT_SPEED_LIMIT;
            this.lastLocation = null;
            this.pendingLocation = null;
            this.distanceSum = 0.0;
            this.timeSum = 0.0;
        }

        /**
         * Loosens a speed: 55 becomes 1.5 × 55 + 10 = 92.5.
         */
        private double adjustSpeedLimit(double v) {
            return (1.5 * v) + 10.0;
        }

        private double computeSpeed(Location l1, Location l2, double elapsedTime) {
            double sd;
            sd = Position.distanceBetween(l1.getLatitude(), l1.getLongitude(), l2.getLatitude(), l2.getLongitude()) * 3600.0;
            return sd / elapsedTime;
        }

        private void decreaseReliability() {
            this.reliability *= 0.7;
        }

        /**
         * Caps the time window at 240000 ms, scaling the distance with it. The limit is the
         * window's speed divided by 0.3, kept within 30 to 800. Example: with empty sums, a step
         * of 100 over 6000 ms gives 100 × 3600 / 6000 = 60, and 60 / 0.3 = 200.
         */
        private void updateSpeedStats(double distance, long j) {
            distance += 0.75 * this.distanceSum;
            this.timeSum = (this.timeSum * 0.75) + ((double) j);
            if (this.timeSum > 240000.0) {
                distance *= 240000.0 / this.timeSum;
                this.timeSum = 240000.0;
            }
            this.distanceSum = distance;
            this.speedLimit = (distance * 3600.0) / this.timeSum;
            this.speedLimit /= 0.3;
            if (this.speedLimit < MIN_SPEED_LIMIT) {
                this.speedLimit = MIN_SPEED_LIMIT;
            } else if (this.speedLimit > MAX_SPEED_LIMIT) {
                this.speedLimit = MAX_SPEED_LIMIT;
            }

        }

        /**
         * Acts only when more than 2 ms passed. The gain is 200 / speedLimit capped at 1, so a
         * limit of 55 adds 1.0 and a limit of 800 adds 0.25.
         */
        private void increaseReliability(long j) {
            if (j > 2) {
                double t = 200.0 / this.speedLimit;
                if (t > 1.0) {
                    t = 1.0;
                }
                this.reliability += t;
                if (this.reliability < 1.0) {
                    this.reliability = 1.0;
                }
            }
        }

        /**
         * Picks loc, the point to report. Filtering is skipped for a null point, for the first
         * point, or when no time has passed, and then loc stays as received.
         */
        @Override
        public void onLocationChanged(Location location) {
            Location loc = location;
            long now = System.currentTimeMillis();
            if (this.lastLocation != null && location != null && now - this.lastLocation.time > 0) {
                double p2pDist = Position.distanceBetween(this.lastLocation.location.getLatitude(), this.lastLocation.location.getLongitude(), location.getLatitude(), location.getLongitude());
                double p2pSpeed = computeSpeed(this.lastLocation.location, location, (double) (now - this.lastLocation.time));
                // Below the threshold the point counts as standing still. A pending outlier is
                // then discarded and the sums decay as if 6000 ms passed with no movement. With
                // nothing pending, lastLocation and its time are kept, though the new point is
                // still reported.
                if (p2pSpeed < STATIC_SPEED_THRESHOLD) {
                    if (this.pendingLocation != null) {
                        this.pendingLocation = null;
                        updateSpeedStats(0.0, 6000);
                        increaseReliability(now - this.lastLocation.time);
                        this.lastLocation = new TKLocation(location, -1, -1, now);
                    } else {
                        increaseReliability(now - this.lastLocation.time);
                    }
                } else if (p2pSpeed <= this.speedLimit) {
                    if (this.pendingLocation != null) {
                        this.pendingLocation = null;
                    }
                    updateSpeedStats(p2pDist, now - this.lastLocation.time);
                    increaseReliability(now - this.lastLocation.time);
                    this.lastLocation = new TKLocation(location, -1, -1, now);
                } else {
                    // When a point is too fast, the first such point is held as pending and the
                    // last accepted point is reported in its place.
                    decreaseReliability();
                    if (this.pendingLocation == null) {
                        this.pendingLocation = new TKLocation(location, -1, -1, now);
                        loc = this.lastLocation.location;
                    } else {
                        // 9.0E9 exceeds any possible limit, so a point arriving in the same
                        // millisecond as the pending one takes the far-jump branch.
                        double p2pSpeedp = 9.0E9;
                        if (now - this.pendingLocation.time > 0) {
                            p2pSpeedp = computeSpeed(this.pendingLocation.location, location, (double) (now - this.pendingLocation.time));
                        }
                        if (!(p2pSpeedp < STATIC_SPEED_THRESHOLD)) {
                            // The new point agrees with the pending one, so reliability drops a
                            // second time and the new point is accepted if reliability is now
                            // under 1.0. Example: starting from 3.0, 3.0 × 0.7 × 0.7 = 1.47 keeps
                            // it pending, while from 1.0 it falls to 0.49 and is accepted.
                            if (p2pSpeedp <= this.speedLimit) {
                                decreaseReliability();
                                if (this.reliability < 1.0) {
                                    this.distanceSum = Position.distanceBetween(this.pendingLocation.location.getLatitude(), this.pendingLocation.location.getLongitude(), location.getLatitude(), location.getLongitude()) + this.distanceSum;
                                    this.timeSum = (this.timeSum + ((double) now)) - ((double) this.pendingLocation.time);
                                    this.lastLocation = new TKLocation(location, -1, -1, now);
                                    this.pendingLocation = null;
                                } else {
                                    this.pendingLocation = new TKLocation(location, -1, -1, now);
                                    loc = this.lastLocation.location;
                                }
                            } else {
                                // Both steps are too fast. Whether the smaller of the two speeds
                                // is below the old limit selects the branch, and in the first
                                // branch updateSpeedStats recomputes the limit anyway.
                                double p2pSpeedi = computeSpeed(this.lastLocation.location, this.pendingLocation.location, (double) (this.pendingLocation.time - this.lastLocation.time));
                                double oldSpeedLimit = this.speedLimit;
                                this.speedLimit = adjustSpeedLimit(Math.min(p2pSpeedi, p2pSpeedp));
                                if (adjustSpeedLimit(oldSpeedLimit) > this.speedLimit) {
                                    this.pendingLocation = null;
                                    updateSpeedStats(p2pDist, now - this.lastLocation.time);
                                    increaseReliability(now - this.lastLocation.time);
                                    this.lastLocation = new TKLocation(location, -1, -1, now);
                                } else {
                                    // If last-to-pending now fits under the loosened old limit,
                                    // the pending point is promoted and reported and the new point
                                    // waits. Example: old limit 55 with steps of 70 and 90 gives
                                    // 92.5, and 70 fits.
                                    this.speedLimit = adjustSpeedLimit(oldSpeedLimit);
                                    if (p2pSpeedi < this.speedLimit) {
                                        loc = this.pendingLocation.location;
                                        this.distanceSum = Position.distanceBetween(this.lastLocation.location.getLatitude(), this.lastLocation.location.getLongitude(), this.pendingLocation.location.getLatitude(), this.pendingLocation.location.getLongitude()) + this.distanceSum;
                                        this.timeSum = (this.timeSum + ((double) this.pendingLocation.time)) - ((double) this.lastLocation.time);
                                        if (this.reliability < 1.0) {
                                            this.reliability = 1.0;
                                        }
                                        this.lastLocation = new TKLocation(loc, -1, -1, this.pendingLocation.time);
                                        this.pendingLocation = new TKLocation(location, -1, -1, now);
                                    } else {
                                        this.pendingLocation = new TKLocation(location, -1, -1, now);
                                        loc = this.lastLocation.location;
                                    }
                                }
                            }
                        } else {
                            // The new point sits still next to the pending one and replaces it. It
                            // is accepted outright only once reliability is below 0.1, for example
                            // after seven straight drops from 1.0 (0.7^7 ≈ 0.082).
                            this.pendingLocation = new TKLocation(location, -1, -1, now);
                            loc = this.lastLocation.location;
                            if (this.reliability < 0.1) {
                                this.timeSum = (this.timeSum + ((double) now)) - ((double) this.pendingLocation.time);
                                this.pendingLocation = null;
                                this.lastLocation = new TKLocation(location, -1, -1, now);
                                loc = location;
                            }
                        }
                    }
                }
            }
            // loc is null only for a null input, which clears the tracker location; the first
            // point becomes lastLocation.
            if (loc != null) {
                if (this.lastLocation == null) {
                    this.lastLocation = new TKLocation(loc, -1, -1, now);
                }
                // With low reliability the last accepted point is reported even when the filter
                // chose another one.
                if (this.reliability < 0.5d) {
                    TKLocationManager.this.tigerknowsLocation = new TKLocation(this.lastLocation.location, -1, -1, now);
                } else {
                    TKLocationManager.this.tigerknowsLocation = new TKLocation(loc, -1, -1, now);
                }
            } else {
                TKLocationManager.this.tigerknowsLocation = null;
            }
            TKLocationManager.this.updateCurrentLocation(2);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Status 2 matches LocationProvider.AVAILABLE; any other status clears the tracker
            // location before the current location is chosen again.
            if (status != 2) {
                TKLocationManager.this.tigerknowsLocation = null;
            }
            TKLocationManager.this.updateCurrentLocation(2);
        }
    }
}
