package com.ellaza.android.mapbarmap.db;

import android.content.Context;
import android.database.Cursor;

import com.ellaza.android.query.bean.Poi;

import java.util.Vector;

/**
 * Reads favourites through the favourites provider (FavoriteProviderConfigs).
 */
public class FavoriteProviderUtil {
    public static Vector<Poi> queryDatasByCategory(Context context, int category) {
        return query(context, FavoriteProviderConfigs.Favorite.CATEGORY_FLAG + "=?", String.valueOf(category));
    }

    /** The often-used address in the trench (1 home, 2 company), or null. */
    public static Poi queryOftenAddressByTrench(Context context, int trench, boolean oftenAddress) {
        Vector<Poi> pois = oftenAddress
                ? query(context, FavoriteProviderConfigs.Favorite.CATEGORY_FLAG + "=? AND "
                        + FavoriteProviderConfigs.Favorite.OFTEN_ADDRESS_TRENCH + "=?",
                String.valueOf(FavoriteProviderConfigs.CATEGORY_OFTEN_ADDRESS), String.valueOf(trench))
                : query(context, FavoriteProviderConfigs.Favorite.OFTEN_ADDRESS_TRENCH + "=?", String.valueOf(trench));
        return pois.isEmpty() ? null : pois.get(0);
    }

    private static Vector<Poi> query(Context context, String selection, String... args) {
        Vector<Poi> pois = new Vector<Poi>();
        Cursor c = context.getContentResolver().query(FavoriteProviderConfigs.Favorite.CONTENT_URI, null,
                selection, args, FavoriteProviderConfigs.Favorite.DEFAULT_SORT_ORDER);
        if (c == null) {
            return pois;
        }
        try {
            while (c.moveToNext()) {
                Poi p = new Poi();
                p.setName(c.getString(c.getColumnIndexOrThrow(FavoriteProviderConfigs.Favorite.POINAME)));
                p.setAddress(c.getString(c.getColumnIndexOrThrow(FavoriteProviderConfigs.Favorite.POIADDRESS)));
                p.setLon(c.getInt(c.getColumnIndexOrThrow(FavoriteProviderConfigs.Favorite.LONGITUDE)));
                p.setLat(c.getInt(c.getColumnIndexOrThrow(FavoriteProviderConfigs.Favorite.LATITUDE)));
                p.setNaviLon(c.getInt(c.getColumnIndexOrThrow(FavoriteProviderConfigs.Favorite.NAVILONITUDE)));
                p.setNaviLat(c.getInt(c.getColumnIndexOrThrow(FavoriteProviderConfigs.Favorite.NAVILATITUDE)));
                pois.add(p);
            }
        } finally {
            c.close();
        }
        return pois;
    }
}
