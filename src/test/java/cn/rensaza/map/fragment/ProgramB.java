/*
 * Shared setup for the fragment tests. start points NetWork and the SDK's map-data host at the
 * local server from StandInServer. It then resets SDK download state and the repository
 * singletons, and builds a fully set-up MainActivity. open pushes a fragment onto the activity's
 * back stack. idle and await drive the main looper so posted work and async results take effect.
 */
package cn.rensaza.map.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.rensaza.SdkDownloads;
import cn.rensaza.TigerMapSDK;
import cn.rensaza.config.AppConfig;
import cn.rensaza.map.MainActivity;
import cn.rensaza.map.R;
import cn.rensaza.map.data.source.LocalDataSource;
import cn.rensaza.map.data.source.Repository;
import cn.rensaza.map.network.NetWork;
import cn.rensaza.map.util.ActivityUtils;
import stubserver.StandInServer;

import java.util.concurrent.Callable;

/** Program B's MainActivity on the stand-in server, with helpers to open its screens and wait. */
final class ProgramB {
    /**
     * Kept across tests in the same JVM, so the server is started once; start is synchronized so
     * the first start happens only once.
     */
    private static String host;

    static synchronized MainActivity start() throws Exception {
        if (host == null) {
            String base = StandInServer.start().baseUrl();
            host = base.substring(0, base.length() - 1);
        }
        NetWork.setHost(host);
        AppConfig.serverHost = host.substring("http://".length()) + "/mapdata";
        TigerMapSDK.initialize(RuntimeEnvironment.getApplication());
        SdkDownloads.reset();
        for (Class<?> c : new Class<?>[]{Repository.class, LocalDataSource.class}) { // a fresh map.db
            // INSTANCE is a static field, so it is set with a null receiver; the next
            // Injection.provideRepository call then builds new instances.
            java.lang.reflect.Field f = c.getDeclaredField("INSTANCE");
            f.setAccessible(true);
            f.set(null, null);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static <T extends Fragment> T open(MainActivity activity, T fragment, String name) {
        ActivityUtils.addFragmentToActivityStack(activity.getSupportFragmentManager(), fragment, R.id.fragment_body, name);
        idle();
        return fragment;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 300 times with 20 ms sleeps (about 6 s), idling the main looper each time. The
     * final assertTrue calls the condition once more, so a timeout fails the test instead of
     * passing silently.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.call());
    }
}
