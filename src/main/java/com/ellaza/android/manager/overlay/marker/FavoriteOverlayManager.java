/*
 * Adds one marker per favourite through the inherited addPoi and marker list. A separate
 * HomeCompanyOverlayManager instance, held statically, keeps its own markers, so clear on one
 * leaves the other's markers on the map.
 */
package com.ellaza.android.manager.overlay.marker;

import com.ellaza.android.query.bean.Poi;

import java.util.ArrayList;

/**
 * Markers of the favourites on the map; home and company have their own markers.
 */
public class FavoriteOverlayManager extends HomeCompanyOverlayManager {
    private static final FavoriteOverlayManager INSTANCE = new FavoriteOverlayManager();
    private static final HomeCompanyOverlayManager HOME_COMPANY = new HomeCompanyOverlayManager();

    public static FavoriteOverlayManager getInstance() {
        return INSTANCE;
    }

    public static HomeCompanyOverlayManager getHomeCompanyOverlayManager() {
        return HOME_COMPANY;
    }

    public void addFavorites(ArrayList<Poi> favorites) {
        // A null list throws; an empty list adds nothing.
        for (Poi p : favorites) {
            addPoi(p);
        }
    }
}
