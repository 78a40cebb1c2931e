package com.fenmerex.navi.util.env;

import com.wcl.notchfit.args.NotchProperty;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's running environment: how it runs, the network, the window's cut-out, the vehicle kind,
 * and the worker for background jobs (one thread, in order).
 */
public class AppEnvironment {
    private static final AppEnvironment INSTANCE = new AppEnvironment();
    /** 0: the app runs on its own. */
    private int runMode;
    /** 1 connected, 0 not. */
    private int networkState;
    private NotchProperty notchProperty;
    private boolean inMainActivity;
    /** 2: truck. */
    private int vehicleType = 2;
    private boolean showInstallationInfo = true;
    /** Pages have landscape layouts; the portrait ones serve both here. */
    private boolean landscapeEnabled;
    /** The map settings offer the POI category. */
    private boolean poiSettingEnabled = true;
    /** The navigation was opened by a host app. */
    private boolean fromSdk;
    private final Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AppEnvironment");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public int getRunMode() {
        return runMode;
    }

    public void setNetworkState(int state) {
        networkState = state;
    }

    public void setNotchProperty(NotchProperty property) {
        notchProperty = property;
    }

    public void setInMainActivity(boolean in) {
        inMainActivity = in;
    }

    public int getVehicleType() {
        return vehicleType;
    }

    /** The vehicle kind by its other name (2 truck). */
    public int getCarType() {
        return vehicleType;
    }

    public boolean isShowInstallationInfo() {
        return showInstallationInfo;
    }

    public boolean isLandscapeEnabled() {
        return landscapeEnabled;
    }

    public boolean isPoiSettingEnabled() {
        return poiSettingEnabled;
    }

    public boolean isFromSdk() {
        return fromSdk;
    }

    public void setFromSdk(boolean fromSdk) {
        this.fromSdk = fromSdk;
    }

    public Executor getExecutor() {
        return executor;
    }
}
