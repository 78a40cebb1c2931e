/*
 * Places markers for saved places and removes them all together. addPoi puts an icon at the
 * place's point and attaches a favourite item built from its name, address, point and navigation
 * entry point. It records each marker so that clear can later take every one off the map.
 */
package com.ellaza.android.manager.overlay.marker;

import android.graphics.BitmapFactory;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.IconOverlay;
import com.ellaza.mapdal.NcPoiFavoriteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Markers of saved places on the map (home and company); a marker carries its place as a
 * favourite item.
 */
public class HomeCompanyOverlayManager {
    private final List<IconOverlay> markers = new ArrayList<IconOverlay>();

    public void clear() {
        for (IconOverlay o : markers) {
            MapManager.getInstance().removeOverlay(o);
        }
        markers.clear();
    }

    public void addPoi(Poi poi) {
        // The icon is decoded again on each call; the bitmap is not cached.
        IconOverlay o = new IconOverlay(BitmapFactory.decodeResource(GlobalUtil.getResources(), R.drawable.fdnavi_favorite));
        o.setPosition(poi.getPoint());
        NcPoiFavoriteItem item = new NcPoiFavoriteItem();
        item.name = poi.getName();
        item.address = poi.getAddress();
        item.position = poi.getPoint();
        item.entryPoint = poi.getNaviPoint();
        o.setData(item);
        markers.add(o);
        MapManager.getInstance().addOverlay(o);
    }
}
