/*
 * Maps favourite rows of the provider to Poi objects and back, going through the content resolver
 * rather than the database. Every read goes through query, which returns rows in the provider's
 * default order and returns an empty Vector when no cursor comes back. Callers select by category,
 * by often-address trench or by local status. The two writes address rows by hash, or by name,
 * position and category, and neither uses the row id.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ellaza.android.query.bean.Poi;

import java.util.Vector;

/**
 * Reads and writes favourites through the favourites provider (FavoriteProviderConfigs).
 */
public class FavoriteProviderUtil {
    /**
     * The category is bound as a string, and every row whose CATEGORY_FLAG equals it is returned.
     */
    public static Vector<Poi> queryDatasByCategory(Context context, int category) {
        return query(context, FavoriteProviderConfigs.Favorite.CATEGORY_FLAG + "=?", String.valueOf(category));
    }

    /** The often-used address in the trench (1 home, 2 company), or null. */
    public static Poi queryOftenAddressByTrench(Context context, int trench, boolean oftenAddress) {
        // With oftenAddress false the category is not checked, so a row of any category holding
        // that trench value matches.
        Vector<Poi> pois = oftenAddress
                ? query(context, FavoriteProviderConfigs.Favorite.CATEGORY_FLAG + "=? AND "
                        + FavoriteProviderConfigs.Favorite.OFTEN_ADDRESS_TRENCH + "=?",
                String.valueOf(FavoriteProviderConfigs.CATEGORY_OFTEN_ADDRESS), String.valueOf(trench))
                : query(context, FavoriteProviderConfigs.Favorite.OFTEN_ADDRESS_TRENCH + "=?", String.valueOf(trench));
        // When several rows match, only the first in default sort order is kept.
        return pois.isEmpty() ? null : pois.get(0);
    }

    /** The favourites changed here and not yet synced to the cloud (local status not 0). */
    public static Vector<Poi> queryUnsyncedDatas(Context context) {
        // The "0" is bound as text; against the INTEGER column, SQLite converts it to a number
        // before comparing.
        return query(context, FavoriteProviderConfigs.Favorite.LOCAL_STATUS + "<>?", "0");
    }

    /** Saves the favourite's place and local status in the row of its hash. */
    public static void updateFavoriteByHash(Context context, Poi poi) {
        ContentValues values = new ContentValues();
        values.put(FavoriteProviderConfigs.Favorite.POINAME, poi.getName());
        values.put(FavoriteProviderConfigs.Favorite.POIADDRESS, poi.getAddress());
        values.put(FavoriteProviderConfigs.Favorite.LONGITUDE, poi.getLon());
        values.put(FavoriteProviderConfigs.Favorite.LATITUDE, poi.getLat());
        values.put(FavoriteProviderConfigs.Favorite.NAVILONITUDE, poi.getNaviLon());
        values.put(FavoriteProviderConfigs.Favorite.NAVILATITUDE, poi.getNaviLat());
        values.put(FavoriteProviderConfigs.Favorite.LOCAL_STATUS, poi.getLocalStatus());
        // Every row carrying the poi's hash is overwritten. Category, hash and update time keep
        // their stored values, because they are not put in values.
        context.getContentResolver().update(FavoriteProviderConfigs.Favorite.CONTENT_URI, values,
                FavoriteProviderConfigs.Favorite.HASH + "=?", new String[]{String.valueOf(poi.getHash())});
    }

    /** Deletes the rows of the category holding the same place (name and position) as the poi. */
    public static void deleteDataByUniquenessAndCategory(Context context, Poi poi, int category) {
        // Longitude and latitude are bound as decimal strings of the poi's integers, so a row
        // matches only if it holds exactly the same numbers.
        context.getContentResolver().delete(FavoriteProviderConfigs.Favorite.CONTENT_URI,
                FavoriteProviderConfigs.Favorite.POINAME + "=? AND " + FavoriteProviderConfigs.Favorite.LONGITUDE + "=? AND "
                        + FavoriteProviderConfigs.Favorite.LATITUDE + "=? AND " + FavoriteProviderConfigs.Favorite.CATEGORY_FLAG + "=?",
                new String[]{poi.getName(), String.valueOf(poi.getLon()), String.valueOf(poi.getLat()), String.valueOf(category)});
    }

    private static Vector<Poi> query(Context context, String selection, String... args) {
        Vector<Poi> pois = new Vector<Poi>();
        Cursor c = context.getContentResolver().query(FavoriteProviderConfigs.Favorite.CONTENT_URI, null,
                selection, args, FavoriteProviderConfigs.Favorite.DEFAULT_SORT_ORDER);
        // A null cursor gives an empty Vector, the same result as no matching rows.
        if (c == null) {
            return pois;
        }
        try {
            // Each column is looked up by name on every row. getColumnIndexOrThrow throws if the
            // cursor lacks a column, and the finally block still closes the cursor.
            while (c.moveToNext()) {
                Poi p = new Poi();
                p.setName(c.getString(c.getColumnIndexOrThrow(FavoriteProviderConfigs.Favorite.POINAME)));
                p.setAddress(c.getString(c.getColumnIndexOrThrow(FavoriteProviderConfigs.Favorite.POIADDRESS)));
                p.setLon(c.getInt(c.getColumnIndexOrThrow(FavoriteProviderConfigs.Favorite.LONGITUDE)));
                p.setLat(c.getInt(c.getColumnIndexOrThrow(FavoriteProviderConfigs.Favorite.LATITUDE)));
                p.setNaviLon(c.getInt(c.getColumnIndexOrThrow(FavoriteProviderConfigs.Favorite.NAVILONITUDE)));
                p.setNaviLat(c.getInt(c.getColumnIndexOrThrow(FavoriteProviderConfigs.Favorite.NAVILATITUDE)));
                p.setHash(c.getInt(c.getColumnIndexOrThrow(FavoriteProviderConfigs.Favorite.HASH)));
                p.setLocalStatus(c.getInt(c.getColumnIndexOrThrow(FavoriteProviderConfigs.Favorite.LOCAL_STATUS)));
                p.setUpdateTime(c.getLong(c.getColumnIndexOrThrow(FavoriteProviderConfigs.Favorite.UPDATE_TIME)));
                pois.add(p);
            }
        } finally {
            c.close();
        }
        return pois;
    }
}
