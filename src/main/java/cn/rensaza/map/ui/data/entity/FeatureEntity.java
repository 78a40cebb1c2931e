/*
 * Persists a map feature in the feature table, flattening either of two Feature kinds into one set
 * of columns and rebuilding a Feature from them later. The Feature constructor copies the shared
 * name, address, phone, position and geometry fields plus kind-specific ones, and tags the row in
 * source as "zwfw" or "tdt". retrieve() reads that tag to choose which Feature factory receives
 * this entity. Parcelable support writes and reads every field, including the inherited id, in one
 * fixed order shared by writeToParcel and the Parcel constructor.
 */
package cn.rensaza.map.ui.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;

import cn.rensaza.map.ui.data.dto.Feature;
import cn.rensaza.map.ui.data.dto.TdtFeature;
import cn.rensaza.map.ui.data.dto.ZwfwFeature;

@Entity(tableName = "feature")
public class FeatureEntity extends BaseEntity {

    private String name;    // 标注名称
    private String address; // 标注地址
    private String phone;   // 标注电话
    private double latitude;
    private double longitude;
    private String geometryType;

    private String zwfwId;  // 浙江政务服务网标注ID
    private String resourceId;
    /**
     * Not filled by the Feature constructor, so it starts null for any converted feature.
     */
    private String thumbUrl;    // 资源缩略图url

    public FeatureEntity() { }

    /**
     * Branches on the runtime type; a Feature that is neither ZwfwFeature nor TdtFeature leaves
     * every field at its default, including a null source.
     */
    public FeatureEntity(Feature feature) {
        if (feature instanceof ZwfwFeature) {
            ZwfwFeature zFeature = (ZwfwFeature) feature;
            this.name = zFeature.getName();
            this.address = zFeature.getAddress();
            this.phone = zFeature.getPhone();
            this.latitude = zFeature.getPosition().getLatitude();
            this.longitude = zFeature.getPosition().getLongitude();
            this.geometryType = zFeature.getGeometryType();
            // For zwfw features the resource name fills the shared subject column, zwfwId and
            // resourceId hold the zwfw-only identifiers, and tdtFeature and tcollapse stay null.
            this.subject = zFeature.getResourceName();
            this.zwfwId = zFeature.getZwfwId();
            this.resourceId = zFeature.getResourceId();
            this.source = "zwfw";
        } else if (feature instanceof TdtFeature) {
            TdtFeature tFeature = (TdtFeature) feature;
            this.name = tFeature.getName();
            this.address = tFeature.getAddress();
            this.phone = tFeature.getPhone();
            this.latitude = tFeature.getPosition().getLatitude();
            this.longitude = tFeature.getPosition().getLongitude();
            this.geometryType = tFeature.getGeometryType();
            this.subject = tFeature.getSubject();
            // tdt features instead carry tdtFeature and tcollapse, leaving zwfwId and resourceId
            // null.
            this.tdtFeature = tFeature.getTdtFeature();
            this.tcollapse = tFeature.getTcollapse();
            this.source = "tdt";
        }
    }

    public Feature retrieve() {
        // Any source other than "tdt" is sent to the zwfw factory; for example, an entity built
        // from a TdtFeature has source "tdt" and goes to TdtFeature.fromHistoryItem, while one
        // built from a ZwfwFeature has "zwfw" and falls to the else branch.
        if (this.source.equals("tdt")) {
            return TdtFeature.fromHistoryItem(this);
        } else {
            return ZwfwFeature.fromHistoryItem(this);
        }
    }

    private String subject; // 资源主题
    private String tdtFeature;  // 标注结构
    private String tcollapse;   // 标注范围

    /**
     * Tag written by the Feature constructor and read by retrieve(); its values must stay in step
     * with the string tested there for a row to rebuild as the right Feature kind.
     */
    private String source;  // 标注来源

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getGeometryType() {
        return geometryType;
    }

    public void setGeometryType(String geometryType) {
        this.geometryType = geometryType;
    }

    public String getZwfwId() {
        return zwfwId;
    }

    public void setZwfwId(String zwfwId) {
        this.zwfwId = zwfwId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTdtFeature() {
        return tdtFeature;
    }

    public void setTdtFeature(String tdtFeature) {
        this.tdtFeature = tdtFeature;
    }

    public String getTcollapse() {
        return tcollapse;
    }

    public void setTcollapse(String tcollapse) {
        this.tcollapse = tcollapse;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.phone);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.geometryType);
        dest.writeString(this.zwfwId);
        dest.writeString(this.resourceId);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.subject);
        dest.writeString(this.tdtFeature);
        dest.writeString(this.tcollapse);
        dest.writeString(this.source);
        // The inherited id is boxed and written last with writeValue so a null id is preserved.
        dest.writeValue(this.id);
    }

    protected FeatureEntity(Parcel in) {
        this.name = in.readString();
        this.address = in.readString();
        this.phone = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.geometryType = in.readString();
        this.zwfwId = in.readString();
        this.resourceId = in.readString();
        this.thumbUrl = in.readString();
        this.subject = in.readString();
        this.tdtFeature = in.readString();
        this.tcollapse = in.readString();
        this.source = in.readString();
        // readValue returns Object, hence the cast to Long; the Long class loader is passed to
        // resolve the stored value's type.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor and allocate
     * typed arrays.
     */
    public static final Parcelable.Creator<FeatureEntity> CREATOR = new Parcelable.Creator<FeatureEntity>() {
        @Override
        public FeatureEntity createFromParcel(Parcel source) {
            return new FeatureEntity(source);
        }

        @Override
        public FeatureEntity[] newArray(int size) {
            return new FeatureEntity[size];
        }
    };
}
