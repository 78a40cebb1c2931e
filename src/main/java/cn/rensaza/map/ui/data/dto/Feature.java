/*
 * Abstract base for a point of interest that can be passed in an Android Parcel. Subclasses fill
 * the shared name, address, phone, source, position and geometry fields and parcel them in their
 * own code. Geometry is stored as a list of parcelable rings, which getGeometry and setRawGeometry
 * convert to and from plain LatLng lists.
 */
package cn.rensaza.map.ui.data.dto;

import android.os.Parcelable;

import cn.rensaza.map.helper.ParcelableLatlngList;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class Feature implements Parcelable {

    protected String name;
    protected String address;
    protected String source;
    protected String phone;
    protected LatLng position;
    protected String geometryType;
    protected List<ParcelableLatlngList> geometry;

    /**
     * 获取兴趣点基本信息
     */
    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getSource() {
        return source;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * 获取兴趣点位置
     */
    public LatLng getPosition() {
        return position;
    }

    /**
     * 获取图形类型
     */
    public String getGeometryType() {
        return geometryType;
    }

    /**
     * 获取图形数据
     */
    public List<ParcelableLatlngList> getRawGeometry() {
        return geometry;
    }

    /**
     * Returns a new outer list, so adding or removing rings leaves the field alone, but the ring
     * objects inside are shared. A null field stays null.
     */
    public List<List<LatLng>> getGeometry() {
        if (geometry == null) {
            return null;
        }
        return new ArrayList<>(geometry);
    }

    /**
     * 设置图形数据
     */
    public void setRawGeometry(List<List<LatLng>> original) {
        // Each inner list must already be a ParcelableLatlngList, or the cast throws
        // ClassCastException. A null argument throws NullPointerException at the loop.
        List<ParcelableLatlngList> parsed = new ArrayList<>();
        for (List<LatLng> latLngList : original) {
            parsed.add((ParcelableLatlngList) latLngList);
        }
        geometry = parsed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
