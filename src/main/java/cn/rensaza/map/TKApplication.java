/*
 * Application class that installs MultiDex when the base context is attached, before onCreate, and
 * destroys the TigerMapSDK engine in onTerminate.
 */
package cn.rensaza.map;

import android.app.Application;
import android.content.Context;
import androidx.multidex.MultiDex;

import cn.rensaza.TigerMapSDK;

public class TKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        TigerMapSDK.destroyEngine();
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
