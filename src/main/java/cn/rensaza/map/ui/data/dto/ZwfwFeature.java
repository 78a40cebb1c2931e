/*
 * Builds a government-service point of interest from a hex-encoded geometry string plus text
 * fields, or restores one from a history entity, and parcels it. resolveGEO turns each pair of hex
 * digits into one character and upper-cases the result. It then parses the text as a
 * well-known-text POINT, MULTIPOLYGON or POLYGON, setting position, geometryType and, for the
 * polygon forms, the ring list. The constructor decodes the geometry before filling the text
 * fields, and replaces nulls with empty strings everywhere except imageUrl.
 */
package cn.rensaza.map.ui.data.dto;

import android.os.Parcel;

import cn.rensaza.map.helper.ParcelableLatlngList;
import cn.rensaza.map.ui.data.entity.FeatureEntity;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 政务云数据兴趣点概要
 */
public class ZwfwFeature extends Feature {

    /** Image host of the service (a setting, pointed at this machine in runs and tests). */
    public static final String IMAGE_HOST = System.getProperty("zwfw.image.url", "http://images.example/");

    // 政务云特有参数
    private String zwfwId;
    private String imageUrl;
    private String resourceId;
    private String resourceName;

    public ZwfwFeature(String geo, String nameData, String address, String phone, String locationId, String resourceId, String resourceName, String imageUrl) {
        // A null geo throws NullPointerException at trim, and malformed text can throw from the
        // parsing, before any other field is set.
        resolveGEO(geo);
        this.name = nameData == null ? "" : nameData;
        this.address = address == null ? "" : address;
        this.phone = phone == null ? "" : phone;
        this.zwfwId = locationId == null ? "" : locationId;
        // The image name is appended to a fixed host prefix; with no image name the value stays
        // null.
        this.imageUrl = imageUrl == null ? null : IMAGE_HOST + imageUrl;
        this.resourceId = resourceId == null ? "" : resourceId;
        this.resourceName = resourceName == null ? "" : resourceName;
        source = "zwfw";
    }

    /**
     * Called only by fromHistoryItem, which assigns each restored field directly.
     */
    private ZwfwFeature() { }

    /**
     * Only the shared fields, zwfwId, resourceId and resourceName (stored as subject) are
     * restored; imageUrl and geometry stay null.
     */
    public static ZwfwFeature fromHistoryItem(FeatureEntity entity) {
        ZwfwFeature feature = new ZwfwFeature();
        feature.source = "zwfw";
        feature.name = entity.getName();
        feature.address = entity.getAddress();
        feature.phone = entity.getPhone();
        feature.position = new LatLng(entity.getLatitude(), entity.getLongitude());
        // 政务云特有参数
        feature.zwfwId = entity.getZwfwId();
        feature.resourceId = entity.getResourceId();
        feature.resourceName = entity.getSubject();
        feature.geometryType = entity.getGeometryType();
        return feature;
    }

    public String getZwfwId() {
        return zwfwId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    // 解码 geo 获取 兴趣点 位置 图形 类型
    private void resolveGEO(String geo) {
        geo = geo.trim();
        char[] chars = geo.toCharArray();
        StringBuilder builder = new StringBuilder();
        // Integer division drops a trailing odd character. Each two hex digits become one
        // character, so "504F" gives code points 80 and 79, which is "PO".
        for (int i = 0; i < chars.length / 2; i++) {
            int item = Integer.parseInt("" + chars[i * 2] + chars[i * 2 + 1], 16);
            builder.append(fromCharCode(item));
        }
        String text = builder.toString().toUpperCase();
        // MULTIPOLYGON is tested before POLYGON because the longer name contains the shorter. For
        // a point, the text after the first opening parenthesis, minus its last character, is
        // split on a space: "POINT(114.3 30.5)" gives LatLng(30.5, 114.3). Text matching none of
        // the three forms leaves position, geometryType and geometry null.
        if (text.contains("POINT")) {
            String[] location = text.split("\\(");
            String[] coor = location[1].substring(0, location[1].length() - 1).split(" ");
            this.position = new LatLng(Double.parseDouble(coor[1]), Double.parseDouble(coor[0]));
            geometryType = "POINT";
        } else if (text.contains("MULTIPOLYGON")) {
            // 取 ((( 中间的内容 直到 ))) 之前的内容
            String coorText = text.substring(text.indexOf("(((") + 3, text.lastIndexOf(")))"));
            // MULTIPOLYGON(((Polygon1)),((Polygon2)),((Polygon3)))
            List<ParcelableLatlngList> polygons = new ArrayList<>();
            // Splitting on ")),((" separates the polygons. Each part is then split on commas into
            // "lng lat" pairs, which need exactly one space between the numbers and none around
            // the commas; otherwise a piece is empty and parseDouble throws.
            String[] polygonsText = coorText.split("\\)\\),\\(\\(");
            for (String polygonText : polygonsText) {
                ParcelableLatlngList latLngList = new ParcelableLatlngList();
                String[] latLngTexts = polygonText.split(",");
                for (String latLngText : latLngTexts) {
                    String[] latLngSet = latLngText.split(" ");
                    latLngList.add(new LatLng(Double.parseDouble(latLngSet[1]), Double.parseDouble(latLngSet[0])));
                }
                polygons.add(latLngList);
            }
            this.geometry = polygons;
            // The position is the first vertex of the first polygon.
            position = polygons.get(0).get(0);
            geometryType = "MULTIPOLYGON";
        } else if (text.contains("POLYGON")) {
            // 取 (( 中间的内容 直到 )) 之前的内容
            String coorText = text.substring(text.indexOf("((") + 2, text.lastIndexOf("))"));
            // Polygon((Polygon))
            ParcelableLatlngList latLngList = new ParcelableLatlngList();
            String[] latLngTexts = coorText.split(",");
            for (String latLngText : latLngTexts) {
                String[] latLngSet = latLngText.split(" ");
                latLngList.add(new LatLng(Double.parseDouble(latLngSet[1]), Double.parseDouble(latLngSet[0])));
            }
            List<ParcelableLatlngList> polygons = new ArrayList<>();
            polygons.add(latLngList);
            this.geometry = polygons;
            position = latLngList.get(0);
            geometryType = "POLYGON";
        }
    }

    // 转码
    private static String fromCharCode(int... codePoints) {
        // Character.toChars gives one char for code points up to 0xFFFF and a surrogate pair above
        // that. Here every value fits in one char, because two hex digits give at most 255.
        StringBuilder builder = new StringBuilder(codePoints.length);
        for (int codePoint : codePoints) {
            builder.append(Character.toChars(codePoint));
        }
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order differs from TdtFeature's; only the Parcel constructor below has to
        // match it, field for field.
        dest.writeString(this.zwfwId);
        dest.writeString(this.imageUrl);
        dest.writeString(this.resourceId);
        dest.writeString(this.resourceName);
        dest.writeString(this.geometryType);
        dest.writeTypedList(this.geometry);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.source);
        dest.writeString(this.phone);
        dest.writeParcelable(this.position, flags);
    }

    protected ZwfwFeature(Parcel in) {
        this.zwfwId = in.readString();
        this.imageUrl = in.readString();
        this.resourceId = in.readString();
        this.resourceName = in.readString();
        this.geometryType = in.readString();
        this.geometry = in.createTypedArrayList(ParcelableLatlngList.CREATOR);
        this.name = in.readString();
        this.address = in.readString();
        this.source = in.readString();
        this.phone = in.readString();
        this.position = in.readParcelable(LatLng.class.getClassLoader());
    }

    public static final Creator<ZwfwFeature> CREATOR = new Creator<ZwfwFeature>() {
        @Override
        public ZwfwFeature createFromParcel(Parcel source) {
            return new ZwfwFeature(source);
        }

        @Override
        public ZwfwFeature[] newArray(int size) {
            return new ZwfwFeature[size];
        }
    };
}
