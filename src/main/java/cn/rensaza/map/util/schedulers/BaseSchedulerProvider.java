package cn.rensaza.map.util.schedulers;

import android.support.annotation.NonNull;

import c.g_2;

public interface BaseSchedulerProvider {

    @NonNull
    g_2 computation();

    @NonNull
    g_2 io();

    @NonNull
    g_2 ui();
}
