package com.ellaza.android.manager;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.navi.RouteBase;

/**
 * Runs route calculations one at a time on the main thread's queue: a new one cancels the one
 * running. Each tells its request's listener and RouteManager's listeners STARTED, then COMPLETE
 * (FAILED when the engine finds no route) or CANCELLED.
 */
public class RouteRequestManager {
    private static final RouteRequestManager INSTANCE = new RouteRequestManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RouteRequest running;

    public static RouteRequestManager getInstance() {
        return INSTANCE;
    }

    public void calculate(final RouteRequest request) {
        cancel(running);
        running = request;
        send(request, RouteEventType.STARTED);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (running != request) {
                    return;
                }
                running = null;
                request.setRoutes(RouteBase.calculate(request.getRoutePoisInfo().getRoutePlan()));
                send(request, request.getRoutes().length == 0 ? RouteEventType.FAILED : RouteEventType.COMPLETE);
            }
        });
    }

    /** Cancels the request if it is running. */
    public void cancel(RouteRequest request) {
        if (request != null && running == request) {
            running = null;
            send(request, RouteEventType.CANCELLED);
        }
    }

    public boolean isRunning(RouteRequest request) {
        return request != null && running == request;
    }

    @SuppressWarnings("unchecked")
    private static void send(RouteRequest request, RouteEventType type) {
        RouteEventInfo event = new RouteEventInfo();
        event.setEvent(type);
        request.getListener().onEvent(event);
        RouteManager.getInstance().sendRouteEvent(event);
    }
}
