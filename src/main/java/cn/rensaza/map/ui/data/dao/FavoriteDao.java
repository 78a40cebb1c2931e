package cn.rensaza.map.ui.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;

import cn.rensaza.map.ui.data.entity.FavoriteEntity;
import cn.rensaza.map.ui.data.entity.FeatureEntity;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Favorites: a "favorite" row per name, with the feature itself in the "feature" table under the
 * same name.
 */
@Dao
public abstract class FavoriteDao {

    @Query("SELECT * FROM favorite WHERE fName = :featureName")
    public abstract Flowable<List<FavoriteEntity>> findOne(String featureName);

    @Query("SELECT * FROM favorite ORDER BY id DESC")
    public abstract Flowable<List<FavoriteEntity>> findAllAsync();

    @Query("SELECT * FROM favorite ORDER BY id DESC")
    abstract List<FavoriteEntity> findAll();

    @Query("SELECT * FROM feature WHERE name = :name LIMIT 1")
    abstract FeatureEntity findFeature(String name);

    @Insert
    abstract void insertFavorite(FavoriteEntity favoriteEntity);

    @Insert
    abstract void insertFeature(FeatureEntity featureEntity);

    @Query("DELETE FROM favorite WHERE fName = :featureName")
    abstract void deleteFavorite(String featureName);

    @Query("DELETE FROM feature WHERE name = :featureName")
    abstract void deleteFeature(String featureName);

    /** Every favorite with its feature filled in. */
    @Transaction
    public List<FavoriteEntity> findAllWithFeature() {
        List<FavoriteEntity> favorites = findAll();
        for (FavoriteEntity favorite : favorites) favorite.setFeatureEntity(findFeature(favorite.getFName()));
        return favorites;
    }

    /** Stores the favorite and its feature unless that name is stored already. */
    @Transaction
    public void insertWithCheck(FavoriteEntity favoriteEntity) {
        if (findFeature(favoriteEntity.getFName()) != null) return;
        insertFeature(favoriteEntity.getFeatureEntity());
        insertFavorite(favoriteEntity);
    }

    @Transaction
    public void delete(String featureName) {
        deleteFavorite(featureName);
        deleteFeature(featureName);
    }
}
