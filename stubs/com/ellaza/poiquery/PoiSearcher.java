// Stand-in for the navigation engine's offline POI search (native library libsdk.so): the POIs of
// the engine data whose name or address holds the keyword, nearest to the centre first, within
// the range (metres) when one is given.
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.libsdk.Engine;
import com.ellaza.map.MapRenderer;
import com.ellaza.mapdal.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearcher {
    public static List<PoiItem> search(String keyword, final Point center, int range) {
        List<Engine.Poi> hits = new ArrayList<Engine.Poi>();
        for (Engine.Poi p : Engine.get().pois) {
            if (keyword != null && !keyword.isEmpty() && (p.name.contains(keyword) || p.address.contains(keyword))
                    && (range <= 0 || Engine.distance(center, p.position) <= range)) {
                hits.add(p);
            }
        }
        Collections.sort(hits, new Comparator<Engine.Poi>() {
            @Override
            public int compare(Engine.Poi a, Engine.Poi b) {
                return Double.compare(Engine.distance(center, a.position), Engine.distance(center, b.position));
            }
        });
        List<PoiItem> items = new ArrayList<PoiItem>();
        for (Engine.Poi p : hits) {
            items.add(MapRenderer.poiItem(p));
        }
        return items;
    }
}
