package com.ellaza.android.controller;

/**
 * The traffic-event panel of the map; traffic events come with guidance (issue 19).
 */
public class TrafficPanelController {
    private boolean showing;

    public static final class InstanceHolder {
        public static final TrafficPanelController instance = new TrafficPanelController();
    }

    public void hidePanel() {
        showing = false;
    }
}
