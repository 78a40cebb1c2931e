/*
 * Serves one SQLite table of favourites through a ContentProvider that knows two URI shapes: the
 * whole table, and a single row by its numeric id. onCreate only builds the open helper. The table
 * is created on first database access, with its columns taken from Favorite.project. Query, update
 * and delete turn the URI into a selection and an argument list through where and args, and the
 * two must agree that the id argument comes first. Each successful insert, and each update and
 * delete, notifies observers of the URI.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.db.FavoriteProviderConfigs.Favorite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The favourites store (authority FavoriteProviderConfigs.AUTHORITY): favourites, often-used
 * addresses and history, one table with the columns of FavoriteProviderConfigs.Favorite.
 */
public class FavoriteProvider extends ContentProvider {
    private static final String DATABASE_NAME = "favorite.db";
    private static final String TABLE = "favorite";
    private static final int FAVORITE = 1;
    private static final int FAVORITE_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Columns in this list get INTEGER affinity when the table is created; every other column of
     * Favorite.project is TEXT.
     */
    private static final List<String> INTEGER_COLUMNS = Arrays.asList(Favorite.LATITUDE, Favorite.LONGITUDE,
            Favorite.CATEGORY_FLAG, Favorite.POIMARK, Favorite.SENDTIME, Favorite.RECIECETIME,
            Favorite.OFTEN_ADDRESS_TRENCH, Favorite.UPDATE_TIME, Favorite.ISSTATION, Favorite.NAVILATITUDE,
            Favorite.NAVILONITUDE, Favorite.SYNCHRO_STATE, Favorite.LOCAL_STATUS, Favorite.FD_TYPE);

    static {
        MATCHER.addURI(FavoriteProviderConfigs.AUTHORITY, "favorite", FAVORITE);
        // The # wildcard matches only a numeric segment, so "favorite/7" maps to FAVORITE_ID while
        // "favorite/abc" matches nothing and where rejects it.
        MATCHER.addURI(FavoriteProviderConfigs.AUTHORITY, "favorite/#", FAVORITE_ID);
    }

    private SQLiteOpenHelper helper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _ID is declared first as the autoincrement key and is skipped in the loop, so it is
            // not declared twice when the project list includes it.
            StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (" + Favorite._ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String column : Favorite.project) {
                if (!Favorite._ID.equals(column)) {
                    sql.append(", ").append(column).append(INTEGER_COLUMNS.contains(column) ? " INTEGER" : " TEXT");
                }
            }
            db.execSQL(sql.append(")").toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    /** The selection of the uri: all rows, or the row of its id and the caller's selection. */
    private static String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case FAVORITE:
                return selection;
            case FAVORITE_ID:
                // The id placeholder comes first to line up with args. The caller's clause is put
                // in parentheses so an OR inside it cannot widen the match beyond that row:
                // "favorite/7" with "a=? OR b=?" becomes "_id=? AND (a=? OR b=?)".
                return Favorite._ID + "=?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** The selection's values: the row id first for a row's uri. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) != FAVORITE_ID) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<String>();
        // parseId reads the last path segment as the row id; "favorite/7" with args {"x","y"}
        // yields {"7","x","y"}.
        args.add(String.valueOf(ContentUris.parseId(uri)));
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An empty sort order falls back to Favorite.DEFAULT_SORT_ORDER; an unknown URI throws
        // from where.
        Cursor c = helper.getReadableDatabase().query(TABLE, projection, where(uri, selection), args(uri, selectionArgs), null, null,
                TextUtils.isEmpty(sortOrder) ? Favorite.DEFAULT_SORT_ORDER : sortOrder);
        // Registering the URI lets observers of this cursor hear the notifyChange calls made by
        // insert, update and delete.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == FAVORITE_ID ? Favorite.CONTENT_ITEM_TYPE : Favorite.CONTENT_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != FAVORITE) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Copies the caller's values, so stamping UPDATE_TIME leaves the passed-in object
        // unchanged.
        ContentValues row = new ContentValues(values);
        if (!row.containsKey(Favorite.UPDATE_TIME)) {
            row.put(Favorite.UPDATE_TIME, System.currentTimeMillis());
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        // SQLiteDatabase.insert returns -1 on failure; in that case nothing is notified and null
        // is returned.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(Favorite.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
        // Observers are notified even when no row matched and count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
