package cn.rensaza.map.ui.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;

import cn.rensaza.map.ui.data.entity.HistoryEntity;

import java.util.List;

/**
 * Search history, newest first; a word or place searched again moves to the top.
 */
@Dao
public abstract class HistoryDao {

    /** Every row; a place row brings its feature (HistoryEntity.getFeatureEntity). */
    @Query("SELECT * FROM history ORDER BY id DESC")
    public abstract List<HistoryEntity> findAllWithFeature();

    @Insert
    abstract void insert(HistoryEntity historyEntity);

    @Query("DELETE FROM history WHERE type = :type AND word = :word")
    abstract void delete(String type, String word);

    @Query("DELETE FROM history")
    public abstract void deleteAll();

    @Transaction
    public void insertWordWithCheck(HistoryEntity historyEntity) {
        delete("wordHistory", historyEntity.getWord());
        historyEntity.setId(null);
        insert(historyEntity);
    }

    @Transaction
    public void insertFeatureWithCheck(HistoryEntity historyEntity) {
        delete("featureHistory", historyEntity.getWord());
        historyEntity.setId(null);
        insert(historyEntity);
    }
}
