// Stand-in for the navigation engine's POI detail query (native library libsdk.so): finds the
// engine data's POI of that name nearest the position and answers each waiting listener once,
// on the main thread.
package com.ellaza.poiquery;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.libsdk.Engine;
import com.ellaza.map.MapRenderer;
import com.ellaza.mapdal.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiDetailFetcher {
    private static final PoiDetailFetcher INSTANCE = new PoiDetailFetcher();
    private final List<PoiDetailListener> listeners = new ArrayList<PoiDetailListener>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface PoiDetailListener {
        void onSuccess(PoiItem item);

        void onFail();
    }

    public static PoiDetailFetcher getInstance() {
        return INSTANCE;
    }

    public void addPoiDetailListener(PoiDetailListener l) {
        listeners.add(l);
    }

    public void query(PoiDetailRequest request) {
        Engine.Poi found = null;
        double best = 100;
        for (Engine.Poi p : Engine.get().pois) {
            double d = Engine.distance(p.position, request.position);
            if (p.name.equals(request.poiName) && d <= best) {
                best = d;
                found = p;
            }
        }
        final PoiItem item = found == null ? null : MapRenderer.poiItem(found);
        final List<PoiDetailListener> waiting = new ArrayList<PoiDetailListener>(listeners);
        listeners.clear();
        main.post(new Runnable() {
            @Override
            public void run() {
                for (PoiDetailListener l : waiting) {
                    if (item != null) {
                        l.onSuccess(item);
                    } else {
                        l.onFail();
                    }
                }
            }
        });
    }
}
