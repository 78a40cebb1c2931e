/*
 * Supplies transformers that, applied with compose, subscribe upstream on the io scheduler and
 * deliver items on the Android main thread.
 */
package cn.rensaza.map.helper;

import io.reactivex.FlowableTransformer;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Work on the io scheduler, results on the main thread.
 */
public class RxSchedulers {

    /**
     * Flowable and Observable need separate transformer types, but the two bodies are the same.
     */
    public static <T> FlowableTransformer<T, T> io_main_flowable() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> io_main_observable() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
