/*
 * Holds one Room database named app.db for the process, built lazily with double-checked locking
 * on the volatile instance, and exposes its three DAOs.
 */
package cn.rensaza.map.ui.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import cn.rensaza.map.ui.data.dao.FavoriteDao;
import cn.rensaza.map.ui.data.dao.HistoryDao;
import cn.rensaza.map.ui.data.dao.MapWayDao;
import cn.rensaza.map.ui.data.entity.FavoriteEntity;
import cn.rensaza.map.ui.data.entity.FeatureEntity;
import cn.rensaza.map.ui.data.entity.HistoryEntity;
import cn.rensaza.map.ui.data.entity.MapWay;

/**
 * Program A's local database. getInstance() without a context serves callers that run after
 * the first getInstance(Context).
 */
@Database(entities = {FavoriteEntity.class, FeatureEntity.class, HistoryEntity.class, MapWay.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static volatile AppDatabase instance;

    public static AppDatabase getInstance(Context context) {
        // The unsynchronized check skips locking once the database exists; the second check inside
        // the lock stops two threads from both building it.
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding on to an activity
                    // passed in by the first caller.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "app.db").build();
                }
            }
        }
        return instance;
    }

    public static AppDatabase getInstance() {
        // Returns null until getInstance(Context) has run once; this overload never builds the
        // database itself.
        return instance;
    }

    public abstract FavoriteDao getFavoriteDao();

    public abstract HistoryDao getHistoryDao();

    public abstract MapWayDao getHistoryWayDao();
}
