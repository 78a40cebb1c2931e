/*
 * Carries the parameters of one map search as public fields and can be passed between Android
 * components as a Parcel. Static factories build circle searches around a point, searches inside
 * the visible bounding box, and government-service searches. Each factory sets only the fields its
 * search uses and leaves the rest at Java defaults (null, 0, false). The keyword and code variants
 * differ in searchType, and the code variants also copy code and word into resourceId and
 * resourceName.
 */
package cn.rensaza.map.ui.data.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.mapbox.mapboxsdk.geometry.LatLng;

// 描述搜索任务 所有的搜索数据实体
public class MapSearch implements Parcelable {

    public int page;
    public int size;
    public String tkey;
    public boolean autoGlobal;
    public String anchor; // lng,lat,radius

    // 展示图划定的搜索范围
    public String bbox; // 四个方向的边界

    public double zoom;
    public String tcode;
    public boolean searchNearby;
    public String searchType; // keywordSearch codeSearch
    public String source;

    public String bounds;
    public String pId;

    public String resourceId;
    public String resourceName;
    public String areaCode;

    /**
     * 圆形区域 text 搜索
     */
    public static MapSearch circleSearchByKeyword(boolean autoGlobal, int page, int size, LatLng lngAndLat,
                                                  int radius, double zoom, String word) {
        MapSearch search = new MapSearch();
        search.autoGlobal = autoGlobal;
        search.page = page;
        search.size = size;
        // Puts longitude first, then latitude, then radius. A LatLng of latitude 30.5 and
        // longitude 114.3 with radius 1000 gives "114.3,30.5,1000".
        search.anchor = lngAndLat.getLongitude() + "," + lngAndLat.getLatitude() + "," + radius;
        search.zoom = zoom;
        search.tkey = word;
        // Circle searches set anchor and searchNearby and leave bbox null; the bounding-box
        // factories do the reverse.
        search.searchNearby = true;
        search.searchType = "keywordSearch";
        search.source = "tdt";
        return search;
    }

    /**
     * 圆形区域 code 搜索
     */
    public static MapSearch circleSearchByCode(boolean autoGlobal, int page, int size, LatLng lngAndLat,
                                               int radius, double zoom, String code, String word) {
        MapSearch search = new MapSearch();
        search.autoGlobal = autoGlobal;
        search.page = page;
        search.size = size;
        search.anchor = lngAndLat.getLongitude() + "," + lngAndLat.getLatitude() + "," + radius;
        search.zoom = zoom;
        search.tcode = code;
        search.tkey = word;
        // The code and word go into both the tcode/tkey pair and the resourceId/resourceName pair.
        search.resourceId = code;
        search.resourceName = word;
        search.searchNearby = true;
        search.searchType = "codeSearch";
        search.source = "tdt";
        return search;
    }

    /**
     * 地图展示范围 文字搜索
     */
    public static MapSearch searchByKeyword(int page, int size, String bbox, double zoom, String word) {
        MapSearch search = new MapSearch();
        // Bounding-box searches always set autoGlobal to true; only the circle factories let the
        // caller choose it.
        search.autoGlobal = true;
        search.page = page;
        search.size = size;
        search.bbox = bbox;
        search.zoom = zoom;
        search.tkey = word;
        search.searchNearby = false;
        search.searchType = "keywordSearch";
        search.source = "tdt";
        return search;
    }

    /**
     * 地图展示范围 code 搜索
     */
    public static MapSearch searchByCode(int page, int size, String bbox, double zoom, String code, String word) {
        MapSearch search = new MapSearch();
        search.autoGlobal = true;
        search.page = page;
        search.size = size;
        search.bbox = bbox;
        search.zoom = zoom;
        search.tcode = code;
        search.tkey = word;
        search.resourceId = code;
        search.resourceName = word;
        search.searchNearby = false;
        search.searchType = "codeSearch";
        search.source = "tdt";
        return search;
    }

    /**
     * 政务服务搜索
     */
    public static MapSearch zwfwSearch(String keyword, String pId, int pageNum, int pageSize, String bounds,
                                       String resourceId, String resourceName, String areaCode) {
        // This factory leaves searchType, zoom and autoGlobal at null, 0 and false. It gives the
        // area as bounds rather than bbox or anchor.
        MapSearch search = new MapSearch();
        search.tkey = keyword;
        search.pId = pId;
        search.page = pageNum;
        search.size = pageSize;
        search.bounds = bounds;
        search.resourceId = resourceId;
        search.resourceName = resourceName;
        search.areaCode = areaCode;
        search.searchNearby = false;
        search.source = "zwfw";
        return search;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order, with each boolean as one byte. The Parcel
        // constructor must read them in exactly this order and type, or every later field is
        // misread.
        dest.writeInt(this.page);
        dest.writeInt(this.size);
        dest.writeString(this.tkey);
        dest.writeByte(this.autoGlobal ? (byte) 1 : (byte) 0);
        dest.writeString(this.anchor);
        dest.writeString(this.bbox);
        dest.writeDouble(this.zoom);
        dest.writeString(this.tcode);
        dest.writeByte(this.searchNearby ? (byte) 1 : (byte) 0);
        dest.writeString(this.searchType);
        dest.writeString(this.source);
        dest.writeString(this.bounds);
        dest.writeString(this.pId);
        dest.writeString(this.resourceId);
        dest.writeString(this.resourceName);
        dest.writeString(this.areaCode);
    }

    public MapSearch() {
    }

    /**
     * Reads back in the order writeToParcel writes; any nonzero byte becomes true.
     */
    protected MapSearch(Parcel in) {
        this.page = in.readInt();
        this.size = in.readInt();
        this.tkey = in.readString();
        this.autoGlobal = in.readByte() != 0;
        this.anchor = in.readString();
        this.bbox = in.readString();
        this.zoom = in.readDouble();
        this.tcode = in.readString();
        this.searchNearby = in.readByte() != 0;
        this.searchType = in.readString();
        this.source = in.readString();
        this.bounds = in.readString();
        this.pId = in.readString();
        this.resourceId = in.readString();
        this.resourceName = in.readString();
        this.areaCode = in.readString();
    }

    /**
     * Lets Android rebuild MapSearch objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<MapSearch> CREATOR = new Creator<MapSearch>() {
        @Override
        public MapSearch createFromParcel(Parcel source) {
            return new MapSearch(source);
        }

        @Override
        public MapSearch[] newArray(int size) {
            return new MapSearch[size];
        }
    };
}
