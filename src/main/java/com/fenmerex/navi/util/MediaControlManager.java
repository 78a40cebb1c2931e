package com.fenmerex.navi.util;

import android.media.MediaPlayer;

/**
 * The player of the app's sounds; released when the app leaves.
 */
public class MediaControlManager {
    private static final MediaControlManager INSTANCE = new MediaControlManager();
    private MediaPlayer player;

    public static MediaControlManager getInstance() {
        return INSTANCE;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
