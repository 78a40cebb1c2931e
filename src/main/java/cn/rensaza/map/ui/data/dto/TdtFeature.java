/*
 * Builds a point of interest in one of three ways: from a search result whose geometry is a
 * GeoJSON-style type with nested coordinate lists, from a saved history entity, or from a bare
 * name and coordinates. It also parcels all of its fields. The main constructor first resolves the
 * geometry, which sets geometryType, position and, for polygons, the ring list. It then fills the
 * text fields, replacing nulls with empty strings. Only polygons keep their full geometry; points
 * and multi-line strings keep just a position.
 */
package cn.rensaza.map.ui.data.dto;

import android.os.Parcel;

import cn.rensaza.map.helper.ParcelableLatlngList;
import cn.rensaza.map.ui.data.entity.FeatureEntity;
import cn.rensaza.map.ui.data.pojo.TdtGeometryVo;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣点概要
 */
public class TdtFeature extends Feature {
    private String subject;
    private String tdtFeature;
    private String tcollapse;

    public TdtFeature(TdtGeometryVo vo, String nameData, String address, String phone, String subject,
                      String tdtFeature, String tcollapse) {
        // The geometry must be resolved first because the subject choice below reads the
        // geometryType it sets.
        resolveGeometry(vo);
        this.name = nameData == null ? "" : nameData;
        this.address = address == null ? "" : address;
        this.phone = phone == null ? "" : phone;
        // 道路也采用默认分类名称
        if ("MULTILINESTRING".equals(geometryType)) {
            this.subject = "道路";
        } else {
            this.subject = subject == null ? "" : subject;
        }
        this.tdtFeature = tdtFeature == null ? "" : tdtFeature;
        this.tcollapse = tcollapse == null ? "" : tcollapse;
        source = "tdt";
    }

    private void resolveGeometry(TdtGeometryVo vo) {
        // The type is matched case-insensitively by upper-casing it. A type matching none of the
        // three branches leaves geometryType, position and geometry null. Coordinates come in
        // longitude, latitude order, so [114.3, 30.5] becomes LatLng(30.5, 114.3). Each number
        // must be a boxed Double, or the cast throws ClassCastException.
        if (vo.type.toUpperCase().equals("POINT")) {
            geometryType = "POINT";
            List coordinate = (List) vo.coordinates;
            position = new LatLng((double) coordinate.get(1), (double) coordinate.get(0));
        } else if (vo.type.toUpperCase().equals("MULTILINESTRING")) {
            geometryType = "MULTILINESTRING";
            // 采用第一个点的位置作为兴趣点的经纬度位置
            List lines = (List) vo.coordinates;
            List line1 = (List) lines.get(0);
            List node1 = (List) line1.get(0);
            position = new LatLng((double) node1.get(1), (double) node1.get(0));
        } else if (vo.type.toUpperCase().equals("POLYGON")) {
            geometryType = "POLYGON";
            // 面同样采用外环第一个点的位置
            List node1 = (List) ((List) ((List) vo.coordinates).get(0)).get(0);
            position = new LatLng((double) node1.get(1), (double) node1.get(0));
            // Unlike a line's, an area's rings are kept: they are its geometry.
            geometry = new ArrayList<>();
            for (Object ring : (List) vo.coordinates) {
                ParcelableLatlngList latLngs = new ParcelableLatlngList();
                for (Object node : (List) ring) {
                    latLngs.add(new LatLng((double) ((List) node).get(1), (double) ((List) node).get(0)));
                }
                geometry.add(latLngs);
            }
        }
    }

    /**
     * Creates a plain point with empty text fields and no geometry list. Source is also empty
     * here, not tdt.
     */
    public TdtFeature(String name, double latitude, double longitude) {
        geometryType = "POINT";
        position = new LatLng(latitude, longitude);
        this.name = name;
        address = "";
        phone = "";
        subject = "";
        tdtFeature = "";
        tcollapse = "";
        source = "";
    }

    public TdtFeature() { }

    /**
     * Restores the flat fields saved in history. Geometry is not part of the entity, so it stays
     * null even for polygons, and null text values are not replaced.
     */
    public static TdtFeature fromHistoryItem(FeatureEntity entity) {
        TdtFeature feature = new TdtFeature();
        feature.source = "tdt";
        feature.name = entity.getName();
        feature.address = entity.getAddress();
        feature.phone = entity.getPhone();
        feature.position = new LatLng(entity.getLatitude(), entity.getLongitude());
        feature.geometryType = entity.getGeometryType();
        feature.subject = entity.getSubject();
        feature.tdtFeature = entity.getTdtFeature();
        feature.tcollapse = entity.getTcollapse();
        return feature;
    }

    public String getSubject() {
        return subject;
    }

    public String getTdtFeature() {
        return tdtFeature;
    }

    public String getTcollapse() {
        return tcollapse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclass fields are written first, then the shared ones; the Parcel constructor below
        // must read them in the same order.
        dest.writeString(this.subject);
        dest.writeString(this.tdtFeature);
        dest.writeString(this.tcollapse);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.source);
        dest.writeString(this.phone);
        dest.writeParcelable(this.position, flags);
        dest.writeString(this.geometryType);
        dest.writeTypedList(this.geometry);
    }

    protected TdtFeature(Parcel in) {
        this.subject = in.readString();
        this.tdtFeature = in.readString();
        this.tcollapse = in.readString();
        this.name = in.readString();
        this.address = in.readString();
        this.source = in.readString();
        this.phone = in.readString();
        this.position = in.readParcelable(LatLng.class.getClassLoader());
        this.geometryType = in.readString();
        this.geometry = in.createTypedArrayList(ParcelableLatlngList.CREATOR);
    }

    public static final Creator<TdtFeature> CREATOR = new Creator<TdtFeature>() {
        @Override
        public TdtFeature createFromParcel(Parcel source) {
            return new TdtFeature(source);
        }

        @Override
        public TdtFeature[] newArray(int size) {
            return new TdtFeature[size];
        }
    };
}
