package cn.rensaza.map.ui.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;

import cn.rensaza.map.ui.data.entity.MapWay;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;

/**
 * Route history, newest first; a route stored again moves to the top instead of repeating.
 */
@Dao
public abstract class MapWayDao {

    @Query("SELECT * FROM map_way ORDER BY id DESC")
    abstract Flowable<List<MapWay>> findAll();

    /** Room 2.0 observes queries as Flowable only. */
    public Observable<List<MapWay>> getAll() {
        return findAll().toObservable();
    }

    @Insert
    abstract void insert(MapWay way);

    @Query("DELETE FROM map_way WHERE startName = :startName AND endName = :endName AND startLatitude = :startLat"
            + " AND startLongitude = :startLng AND endLatitude = :endLat AND endLongitude = :endLng")
    abstract void delete(String startName, String endName, double startLat, double startLng, double endLat, double endLng);

    @Transaction
    public void insertWithCheck(MapWay way) {
        delete(way.getStartName(), way.getEndName(), way.getStartLatitude(), way.getStartLongitude(),
                way.getEndLatitude(), way.getEndLongitude());
        insert(way);
    }

    @Query("DELETE FROM map_way")
    public abstract void deleteAll();
}
