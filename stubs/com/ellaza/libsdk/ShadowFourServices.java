// Stand-in for the native half of FourServices (the 4S shop and brand lookup) in the navigation
// engine's library libsdk.so: a Robolectric shadow (listed in robolectric.properties) answering
// from the engine data's car types, brands and shops. A query keeps the shops of the car type,
// brand and city asked (any when not asked) whose name or address holds the keyword, in the order
// asked: nearest first, or those whose names hold the keyword first, then nearest. A query's
// navigation id is not served.
package com.ellaza.libsdk;

import android.graphics.Point;

import com.ellaza.mapdal.WorldManager;
import com.ellaza.navi.FourServices;
import com.ellaza.navi.FourServicesInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Implements(FourServices.class)
public class ShadowFourServices {
    private static int sort = FourServices.SortRule.distance;
    /** The brands of the last brand query. */
    private static final List<String> brands = new ArrayList<String>();
    /** The shops of the last query, the point and keyword it asked. */
    private static final List<Engine.Shop> results = new ArrayList<Engine.Shop>();
    private static Point from;
    private static String keyword = "";

    @Implementation
    protected static boolean nativeInit() {
        Engine.get();
        return true;
    }

    @Implementation
    protected static void nativeCleanup() {
        sort = FourServices.SortRule.distance;
        brands.clear();
        results.clear();
    }

    @Implementation
    protected static int nativeGetCarTypeNumber() {
        return Engine.get().carTypes.size();
    }

    @Implementation
    protected static String[] nativeGetCarTypeByIndex(int startIndex, int number) {
        return slice(Engine.get().carTypes, startIndex, number).toArray(new String[0]);
    }

    /** Keeps the brands whose names hold the text and begin with startFrom (null or "" for any); their count. */
    @Implementation
    protected static int nativeQueryCarBrands(String brand, String startFrom) {
        brands.clear();
        for (String b : Engine.get().carBrands) {
            if (b.contains(brand == null ? "" : brand) && b.startsWith(startFrom == null ? "" : startFrom)) {
                brands.add(b);
            }
        }
        return brands.size();
    }

    @Implementation
    protected static String nativeGetCarBrandByIndex(int index) {
        return index >= 0 && index < brands.size() ? brands.get(index) : null;
    }

    @Implementation
    protected static int nativeGetCarBrandIndex(String brand) {
        return brands.indexOf(brand);
    }

    @Implementation
    protected static String[] nativeGetAllBrands() {
        return Engine.get().carBrands.toArray(new String[0]);
    }

    @Implementation
    protected static void nativeRequestSort(int sortRule) {
        sort = sortRule;
        order();
    }

    @Implementation
    protected static boolean nativeQuery(int x, int y, int adminCode, String keyword, String carType, String carBrand, int navId) {
        from = new Point(x, y);
        ShadowFourServices.keyword = keyword == null ? "" : keyword;
        results.clear();
        WorldManager world = WorldManager.getInstance();
        for (Engine.Shop s : Engine.get().shops) {
            if (asked(carType, s.carType) && asked(carBrand, s.brand)
                    && (adminCode <= 0 || world.getIdByPosition(s.position) == world.getIdByAdminCode(adminCode))
                    && (s.name.contains(ShadowFourServices.keyword) || s.address.contains(ShadowFourServices.keyword))) {
                results.add(s);
            }
        }
        order();
        return !results.isEmpty();
    }

    @Implementation
    protected static boolean nativeQueryByBrand(int x, int y, int adminCode, String carBrand, int navId) {
        return nativeQuery(x, y, adminCode, null, null, carBrand, navId);
    }

    @Implementation
    protected static int nativeGetResultNumber() {
        return results.size();
    }

    @Implementation
    protected static FourServicesInfo[] nativeGetResultByIndex(int startIndex, int number) {
        List<Engine.Shop> part = slice(results, startIndex, number);
        FourServicesInfo[] infos = new FourServicesInfo[part.size()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new FourServicesInfo();
            infos[i].name = part.get(i).name;
            infos[i].address = part.get(i).address;
            infos[i].point = new Point(part.get(i).position);
        }
        return infos;
    }

    /** Whether the value is the one asked (null or "" asks for any). */
    private static boolean asked(String asked, String value) {
        return asked == null || asked.isEmpty() || asked.equals(value);
    }

    private static void order() {
        Collections.sort(results, new Comparator<Engine.Shop>() {
            @Override
            public int compare(Engine.Shop a, Engine.Shop b) {
                int named = sort == FourServices.SortRule.keyword
                        ? Boolean.compare(!a.name.contains(keyword), !b.name.contains(keyword)) : 0;
                return named != 0 ? named : Double.compare(Engine.distance(from, a.position), Engine.distance(from, b.position));
            }
        });
    }

    /** Up to number items from startIndex on. */
    private static <T> List<T> slice(List<T> list, int startIndex, int number) {
        int start = Math.max(0, Math.min(startIndex, list.size()));
        return list.subList(start, Math.max(start, Math.min(list.size(), startIndex + number)));
    }
}
