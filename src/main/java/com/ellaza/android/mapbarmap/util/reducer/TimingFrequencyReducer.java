package com.ellaza.android.mapbarmap.util.reducer;

import android.os.Handler;
import android.os.Looper;

/**
 * Turns a burst of calls into one: after {@link #highFrequency()} the step {@link #lowFrequency()}
 * runs once maxFrequency milliseconds have passed, however many calls came in between.
 */
public abstract class TimingFrequencyReducer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int maxFrequency;
    /** Whom the reduced step is for. */
    protected final Object listener;
    private boolean pending;

    public TimingFrequencyReducer(int maxFrequency) {
        this(maxFrequency, null);
    }

    public TimingFrequencyReducer(int maxFrequency, Object listener) {
        this.maxFrequency = maxFrequency;
        this.listener = listener;
    }

    public void highFrequency() {
        if (!pending) {
            pending = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pending = false;
                    lowFrequency();
                }
            }, maxFrequency);
        }
    }

    protected abstract void lowFrequency();
}
