/*
 * Groups the callback shapes: an event-info object, one typed value, no argument, or an int event
 * code.
 */
package com.ellaza.android.mapbarmap.util.listener;

/**
 * The listener forms used across the app.
 */
public interface Listener {
    interface GenericListener<T extends BaseEventInfo> {
        void onEvent(T eventInfo);
    }

    interface SimpleListener<T> {
        void onEvent(T value);
    }

    interface SuccinctListener {
        void onEvent();
    }

    interface GenericIntListener {
        void onEvent(int event);
    }
}
