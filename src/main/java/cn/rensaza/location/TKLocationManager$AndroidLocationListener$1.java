package cn.rensaza.location;

import cn.rensaza.model.FeedbackUpload;

/**
 * Runs the feedback upload's query on its own thread. One is started for each GPS jump of 500 to
 * 5000 m.
 */
class TKLocationManager$AndroidLocationListener$1 implements Runnable {
    final TKLocationManager.AndroidLocationListener listener;
    private final FeedbackUpload upload;

    TKLocationManager$AndroidLocationListener$1(TKLocationManager.AndroidLocationListener androidLocationListener, FeedbackUpload feedbackUpload) {
        this.listener = androidLocationListener;
        this.upload = feedbackUpload;
    }

    @Override
    public void run() {
        this.upload.query();
    }
}
