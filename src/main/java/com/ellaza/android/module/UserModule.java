package com.ellaza.android.module;

import com.ellaza.android.preferences.FavoritePreferences;
import com.fenmerex.navi.util.favorite.FavoritePointHelper;

/**
 * Shows the favourites on the map when the favourites layer is on. (The user's records go to the
 * cloud at each login: SyncTask.)
 */
public class UserModule implements Module {
    @Override
    public void start() {
        FavoritePointHelper.getInstance().setVisible(FavoritePreferences.isFavoriteDisplayed(), true);
    }
}
