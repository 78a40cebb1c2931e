package cn.rensaza.map.ui.data.entity;

import android.os.Parcelable;

import androidx.room.PrimaryKey;

/**
 * Base of the Room entities: an auto-generated id, null until the row is stored.
 */
public abstract class BaseEntity implements Parcelable {

    @PrimaryKey(autoGenerate = true)
    protected Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
