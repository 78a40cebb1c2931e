/*
 * Holds one place in integer coordinates with display strings, tags and favourite-sync fields, and
 * converts to and from the engine's PoiItem. clonePOI copies every field but gives the copy its
 * own tag set. The PoiItem conversions carry only the name, the address, the position and the
 * entry point. A zero coordinate pair means unset: isAvailable reports no position, and
 * getNaviPoint falls back to the position. generateKey compares places by name and position, and
 * isLatLonEquals by position alone.
 */
package com.ellaza.android.query.bean;

import android.graphics.Point;

import com.ellaza.mapdal.PoiItem;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A place as the app shows it: name, address, position and entry point (1e-5 degrees), and the
 * distance and direction from my position.
 */
public class Poi implements Serializable {
    private String name;
    private String address;
    private int lon, lat, naviLon, naviLat;
    private String distance;
    private String direction;
    private int category;
    /**
     * Never null here: it is created with the object and replaced with a copy in clonePOI.
     */
    private Set<POITypeInterface> tags = new HashSet<POITypeInterface>();
    private String city;
    /** The search service's id of the place. */
    private String nid;
    /** A favourite's cloud sync: its id there, the change not yet synced (0 none, 1 add, 2 update, 3 delete), when it changed. */
    private int hash, localStatus;
    private long updateTime;

    /**
     * Strings are immutable, so only the tag set needs a new instance; the tag objects themselves
     * stay shared.
     */
    public static Poi clonePOI(Poi poi) {
        Poi c = new Poi();
        c.name = poi.name;
        c.address = poi.address;
        c.lon = poi.lon;
        c.lat = poi.lat;
        c.naviLon = poi.naviLon;
        c.naviLat = poi.naviLat;
        c.distance = poi.distance;
        c.direction = poi.direction;
        c.category = poi.category;
        c.tags = new HashSet<POITypeInterface>(poi.tags);
        c.city = poi.city;
        c.nid = poi.nid;
        c.hash = poi.hash;
        c.localStatus = poi.localStatus;
        c.updateTime = poi.updateTime;
        return c;
    }

    /**
     * The entry point comes from getNaviPoint, so a place without one sends its position twice:
     * position (11639700, 3990800) with no entry gives both fields that value.
     */
    public static PoiItem change2PoiItem(Poi poi) {
        PoiItem item = new PoiItem();
        item.name = poi.name;
        item.address = poi.address;
        item.position = poi.getPoint();
        item.entryPoint = poi.getNaviPoint();
        return item;
    }

    public static Poi poiItem2Poi(PoiItem item) {
        Poi poi = new Poi();
        poi.name = item.name;
        poi.address = item.address;
        // A null position or entry point leaves those coordinates at 0, which later reads as
        // unset.
        if (item.position != null) {
            poi.setPoint(item.position);
        }
        if (item.entryPoint != null) {
            poi.setNaviPoint(item.entryPoint);
        }
        return poi;
    }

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

    /** The name to show: the name, else the address. */
    public String getFitName() {
        // A null or empty name falls back to the address, which may itself be null.
        return name == null || name.length() == 0 ? address : name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public int getLon() {
        return lon;
    }

    public int getLat() {
        return lat;
    }

    public void setLon(int lon) {
        this.lon = lon;
    }

    public void setLat(int lat) {
        this.lat = lat;
    }

    public void setNaviLon(int naviLon) {
        this.naviLon = naviLon;
    }

    public void setNaviLat(int naviLat) {
        this.naviLat = naviLat;
    }

    public Point getPoint() {
        return new Point(lon, lat);
    }

    public void setPoint(Point p) {
        lon = p.x;
        lat = p.y;
    }

    /** The entry point; the position itself when none is set. */
    public Point getNaviPoint() {
        // Only both being zero counts as no entry point: (0, 0) returns the position, but (0,
        // 3990800) is kept as given.
        return naviLon == 0 && naviLat == 0 ? getPoint() : new Point(naviLon, naviLat);
    }

    public void setNaviPoint(Point p) {
        naviLon = p.x;
        naviLat = p.y;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public Set<POITypeInterface> getPOITags() {
        // Returns the live set, so changes made through it change this place.
        return tags;
    }

    public void addPOITag(POITypeInterface tag) {
        tags.add(tag);
    }

    /** A place with a position. */
    public boolean isAvailable() {
        // Only (0, 0) counts as no position; a point with one zero axis, such as (0, 3990800), is
        // available.
        return lon != 0 || lat != 0;
    }

    public int getNaviLon() {
        return naviLon;
    }

    public int getNaviLat() {
        return naviLat;
    }

    public int getHash() {
        return hash;
    }

    public void setHash(int hash) {
        this.hash = hash;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /** The same key for the same name at the same position. */
    public String generateKey() {
        // For example, name "Park" at (11639700, 3990800) gives "Park@11639700,3990800"; a null
        // name prints as "null".
        return name + "@" + lon + "," + lat;
    }

    public boolean isLatLonEquals(Poi other) {
        // Compares the position only, ignoring the name and the entry point; null never matches.
        return other != null && lon == other.lon && lat == other.lat;
    }
}
