/*
 * Keeps the map's favourite markers and home/company markers in step with the stored favourites
 * through the two overlay managers. Favourites and the often-used addresses come from
 * FavoriteProviderUtil.
 */
package com.fenmerex.navi.util.favorite;

import com.ellaza.android.manager.overlay.marker.FavoriteOverlayManager;
import com.ellaza.android.manager.overlay.marker.HomeCompanyOverlayManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderConfigs;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;

import java.util.ArrayList;

/**
 * Shows the favourites, home and company as flags on the map, or takes them away.
 */
public class FavoritePointHelper {
    private static final FavoritePointHelper INSTANCE = new FavoritePointHelper();

    public static FavoritePointHelper getInstance() {
        return INSTANCE;
    }

    /** Hides the flags, or shows them; refresh reads the favourites again. */
    public void setVisible(boolean visible, boolean refresh) {
        FavoriteOverlayManager favorites = FavoriteOverlayManager.getInstance();
        HomeCompanyOverlayManager homeCompany = FavoriteOverlayManager.getHomeCompanyOverlayManager();
        // There are three cases. Hiding clears both layers; showing with refresh clears them and
        // reloads; showing without refresh changes nothing and keeps the markers already there.
        if (!visible || refresh) {
            favorites.clear();
            homeCompany.clear();
        }
        if (visible && refresh) {
            // The query result is copied into a new list before it is handed to the overlay
            // manager.
            favorites.addFavorites(new ArrayList<Poi>(FavoriteProviderUtil.queryDatasByCategory(GlobalUtil.getContext(),
                    FavoriteProviderConfigs.CATEGORY_FAVORITE)));
            int[] trenches = {FavoriteProviderConfigs.OFTEN_ADDRESS_TRENCH_HOME, FavoriteProviderConfigs.OFTEN_ADDRESS_TRENCH_COMPANY};
            // Home is looked up, then company; a missing or unavailable address adds no marker, so
            // either one may be absent from the map.
            for (int trench : trenches) {
                Poi p = FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil.getContext(), trench, true);
                if (p != null && p.isAvailable()) {
                    homeCompany.addPoi(p);
                }
            }
        }
    }
}
