package com.ellaza.android.mapbarmap.util.listener;

/**
 * An event with its type.
 */
public class BaseEventInfo<E> {
    private E event;

    public E getEvent() {
        return event;
    }

    public void setEvent(E event) {
        this.event = event;
    }
}
