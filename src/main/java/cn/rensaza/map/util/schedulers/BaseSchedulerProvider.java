/*
 * Declares the three RxJava schedulers (computation, I/O and UI) callers use, each marked
 * non-null.
 */
package cn.rensaza.map.util.schedulers;

import androidx.annotation.NonNull;

import rx.Scheduler;

public interface BaseSchedulerProvider {

    @NonNull
    Scheduler computation();

    @NonNull
    Scheduler io();

    @NonNull
    Scheduler ui();
}
