/*
 * Stores a favorited map feature as a row of the favorite table, keeping the feature's name as a
 * column next to the id inherited from BaseEntity. It is built from a Feature, which is first
 * converted to a FeatureEntity, or from an existing FeatureEntity, and both constructors keep that
 * linked entity in memory only. As a Parcelable it can be passed between Android components, but
 * the parcel carries just the name and the id.
 */
package cn.rensaza.map.ui.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

import cn.rensaza.map.ui.data.dto.Feature;

@Entity(tableName = "favorite")
public class FavoriteEntity extends BaseEntity {

    private String fName;
    public FavoriteEntity() {}

    public FavoriteEntity(Feature feature) {
        this.fName = feature.getName();
        this.featureEntity = new FeatureEntity(feature);
    }

    public FavoriteEntity(@NonNull FeatureEntity featureEntity) {
        this.fName = featureEntity.getName();
        this.featureEntity = featureEntity;
    }

    public String getFName() {
        return fName;
    }

    public void setFName(String fName) {
        this.fName = fName;
    }

    @Ignore
    private FeatureEntity featureEntity;

    public FeatureEntity getFeatureEntity() {
        return featureEntity;
    }

    public void setFeatureEntity(FeatureEntity featureEntity) {
        this.featureEntity = featureEntity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fName);
        // Boxed id goes through writeValue so a null id survives, and the Parcel constructor must
        // read it back right after the name.
        dest.writeValue(this.id);
    }

    protected FavoriteEntity(Parcel in) {
        this.fName = in.readString();
        this.id = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<FavoriteEntity> CREATOR = new Parcelable.Creator<FavoriteEntity>() {
        @Override
        public FavoriteEntity createFromParcel(Parcel source) {
            return new FavoriteEntity(source);
        }

        @Override
        public FavoriteEntity[] newArray(int size) {
            return new FavoriteEntity[size];
        }
    };
}
