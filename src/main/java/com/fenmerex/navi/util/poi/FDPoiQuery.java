/*
 * Keeps at most one chosen-place marker on the map and routes overlay taps. The lazily made
 * singleton registers one overlay click listener with MapManager in its constructor. A tap on the
 * current marker goes to the place listener with the marker's PoiItem; otherwise, an overlay
 * carrying an NcPoiFavoriteItem goes to the favourite listener. showPoiItem replaces the marker
 * and clearPoiItem removes it.
 */
package com.fenmerex.navi.util.poi;

import android.graphics.BitmapFactory;

import com.ellaza.android.controller.MapPosition;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.OverlayEventInfo;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.map.IconOverlay;
import com.ellaza.mapdal.NcPoiFavoriteItem;
import com.ellaza.mapdal.PoiItem;

/**
 * The marker of the chosen place on the map; taps on it and on favourite markers go to their
 * listeners.
 */
public class FDPoiQuery {
    private static FDPoiQuery instance;
    private IconOverlay marker;
    private OnPoiItemListener onPoiItemListener;
    private OnFavoriteItemListener onFavoriteItemListener;

    public interface OnPoiItemListener {
        void onPoiItemClick(PoiItem item);
    }

    public interface OnFavoriteItemListener {
        void onFavoriteItemClick(NcPoiFavoriteItem item);
    }

    /**
     * synchronized keeps two threads from creating two instances, and with them two click
     * listeners.
     */
    public static synchronized FDPoiQuery getInstance() {
        if (instance == null) {
            instance = new FDPoiQuery();
        }
        return instance;
    }

    private FDPoiQuery() {
        MapManager.getInstance().addOverlayClickListener(new Listener.GenericListener<OverlayEventInfo>() {
            @Override
            public void onEvent(OverlayEventInfo eventInfo) {
                Object data = eventInfo.getOverlay().getData();
                // The current marker is matched by identity, and its data is the PoiItem given to
                // showPoiItem, which is what the cast relies on.
                if (eventInfo.getOverlay() == marker && onPoiItemListener != null) {
                    onPoiItemListener.onPoiItemClick((PoiItem) data);
                } else if (data instanceof NcPoiFavoriteItem && onFavoriteItemListener != null) {
                    onFavoriteItemListener.onFavoriteItemClick((NcPoiFavoriteItem) data);
                }
            }
        });
    }

    public void setOnPoiItemListener(OnPoiItemListener l) {
        onPoiItemListener = l;
    }

    public void setOnFavoriteItemListener(OnFavoriteItemListener l) {
        onFavoriteItemListener = l;
    }

    /** Marks the place on the map, and centres the map on it when asked. */
    public void showPoiItem(PoiItem item, boolean center) {
        // Clearing first removes any earlier marker, so a new place replaces the old one instead
        // of adding a second.
        clearPoiItem();
        marker = new IconOverlay(BitmapFactory.decodeResource(GlobalUtil.getResources(), R.drawable.fdnavi_poi_marker));
        marker.setPosition(item.position);
        marker.setData(item);
        MapManager.getInstance().addOverlay(marker);
        if (center) {
            // Without center the map keeps its position, and only the marker is added.
            MapPosition.InstanceHolder.instance.setCenter(item.position);
        }
    }

    public void clearPoiItem() {
        if (marker != null) {
            MapManager.getInstance().removeOverlay(marker);
            marker = null;
        }
    }

    /** Hides the places marked along the route; the program marks none, so there is nothing to hide. */
    public void hideEnroutePoiItem() {
    }
}
