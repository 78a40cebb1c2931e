/*
 * Builds the Repository from the remote and local data sources; the local source gets the same
 * scheduler provider that provideSchedulerProvider returns.
 */
package cn.rensaza.map;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.rensaza.map.data.source.LocalDataSource;
import cn.rensaza.map.data.source.RemoteDataSource;
import cn.rensaza.map.data.source.Repository;
import cn.rensaza.map.util.schedulers.BaseSchedulerProvider;
import cn.rensaza.map.util.schedulers.SchedulerProvider;

/**
 * Hands the presenters their repository and schedulers.
 */
public class Injection {

    public static Repository provideRepository(@NonNull Context context) {
        // Each call looks up both data sources again through their getInstance factories, using
        // the given context.
        return Repository.getInstance(RemoteDataSource.getInstance(context),
                LocalDataSource.getInstance(context, provideSchedulerProvider()));
    }

    public static BaseSchedulerProvider provideSchedulerProvider() {
        return SchedulerProvider.getInstance();
    }
}
