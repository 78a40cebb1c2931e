package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.db.FavoriteProviderConfigs;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;

/**
 * The user's favourites and often-used addresses in the favourites store.
 */
public class FavoritesController {
	/** deleteFavorite's kinds besides a favourite: the home and the company address. */
	public static final int TYPE_HOME = 2, TYPE_COMPANY = 3;

	public static class InstanceHolder {
		public static final FavoritesController controller = new FavoritesController();
	}

	/** Removes the home address (TYPE_HOME), the company address (TYPE_COMPANY), else the favourite at the poi's place. */
	public void deleteFavorite(int type, Poi poi) {
		if (type == TYPE_HOME || type == TYPE_COMPANY) {
			GlobalUtil.getContext().getContentResolver().delete(FavoriteProviderConfigs.Favorite.CONTENT_URI,
					FavoriteProviderConfigs.Favorite.CATEGORY_FLAG + "=? AND " + FavoriteProviderConfigs.Favorite.OFTEN_ADDRESS_TRENCH + "=?",
					new String[]{String.valueOf(FavoriteProviderConfigs.CATEGORY_OFTEN_ADDRESS), String.valueOf(type == TYPE_HOME
							? FavoriteProviderConfigs.OFTEN_ADDRESS_TRENCH_HOME : FavoriteProviderConfigs.OFTEN_ADDRESS_TRENCH_COMPANY)});
		} else {
			FavoriteProviderUtil.deleteDataByUniquenessAndCategory(GlobalUtil.getContext(), poi, FavoriteProviderConfigs.CATEGORY_FAVORITE);
		}
	}
}
