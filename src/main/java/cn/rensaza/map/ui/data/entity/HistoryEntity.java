package cn.rensaza.map.ui.data.entity;

import android.os.Parcel;

import androidx.room.Entity;
import androidx.room.Ignore;

import cn.rensaza.map.ui.data.dto.Feature;

import com.google.gson.Gson;

/**
 * Row of the "history" table: a searched word ("wordHistory") or a picked place ("featureHistory").
 * A place is kept in the row itself as JSON (column feature), apart from the favourites' "feature" table.
 */
@Entity(tableName = "history")
public class HistoryEntity extends BaseEntity {

    private String type;
    private String word;
    private String feature;

    @Ignore
    private FeatureEntity featureEntity;

    public HistoryEntity() { }

    public HistoryEntity(String word) {
        this.type = "wordHistory";
        this.word = word;
    }

    public HistoryEntity(Feature feature) {
        this.type = "featureHistory";
        this.featureEntity = new FeatureEntity(feature);
        this.word = featureEntity.getName();
        this.feature = new Gson().toJson(featureEntity);
    }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getWord() { return word; }

    public void setWord(String word) { this.word = word; }

    public String getFeature() { return feature; }

    public void setFeature(String feature) { this.feature = feature; }

    /** The stored place, read from the feature column on first use. */
    public FeatureEntity getFeatureEntity() {
        if (featureEntity == null && feature != null) featureEntity = new Gson().fromJson(feature, FeatureEntity.class);
        return featureEntity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(word);
        dest.writeString(feature);
        dest.writeValue(id);
    }

    public static final Creator<HistoryEntity> CREATOR = new Creator<HistoryEntity>() {
        @Override
        public HistoryEntity createFromParcel(Parcel in) {
            HistoryEntity entity = new HistoryEntity();
            entity.type = in.readString();
            entity.word = in.readString();
            entity.feature = in.readString();
            entity.id = (Long) in.readValue(Long.class.getClassLoader());
            return entity;
        }

        @Override
        public HistoryEntity[] newArray(int size) {
            return new HistoryEntity[size];
        }
    };
}
