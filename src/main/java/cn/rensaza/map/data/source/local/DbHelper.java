/*
 * Describes the SQLite database map.db at version 1 and holds three tables: search-word history,
 * route records and preferred points. The table and column names are public constants so other
 * code can build queries against them. onCreate runs the three create statements once, when the
 * database file is first made, and onUpgrade is empty, so raising the version leaves existing
 * tables unchanged.
 */
package cn.rensaza.map.data.source.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this number with the one stored in the file. A higher value
     * triggers onUpgrade, which does nothing here.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "map.db";
    public static final String HS_TABLE_NAME = "historyWord";
    /**
     * This table keys on "_id", while the other two tables use "id".
     */
    public static final String HS_ID = "_id";
    public static final String HS_TYPE = "tk_type";
    public static final String HS_WORD = "tk_word";
    public static final String HS_POSITION = "tk_position";
    public static final String HS_ADDRESS = "tk_address";
    /**
     * No unique constraint is placed on the hash code columns, so the schema itself does not
     * reject duplicate rows.
     */
    public static final String HS_HASHCODE = "tk_hashCode";

    public static final String RT_TABLE_NAME = "routeRecord";
    public static final String RT_ID = "id";
    public static final String RT_START = "rt_start";
    public static final String RT_MID = "rt_mid";
    public static final String RT_END = "rt_end";
    public static final String RT_HASHCODE = "rt_hashCode";

    public static final String PR_TABLE_NAME = "pref_point";
    public static final String PR_ID = "id";
    public static final String PR_HASHCODE = "pref_hashCode";
    public static final String PR_WORD = "pref_word";
    public static final String PR_LAT = "pref_lat";
    public static final String PR_LON = "pref_lon";
    public static final String PR_ADDRESS = "pref_address";

    /**
     * An INTEGER PRIMARY KEY column aliases SQLite's rowid, so an insert that omits it gets the
     * next id. "if not exists" makes rerunning the statement harmless.
     */
    private static final String SEARCH_TABLE_CREATE =
            "create table if not exists " + HS_TABLE_NAME +
                    "( " +
                    HS_ID + " INTEGER PRIMARY KEY, " +
                    HS_HASHCODE + " INTEGER, " +
                    HS_TYPE + " INTEGER not null, " +
                    HS_WORD + " TEXT not null, " +
                    HS_POSITION + " TEXT," +
                    HS_ADDRESS + " TEXT " +
                    ")";

    /**
     * A route must have a start and an end. The middle point may be null.
     */
    private static final String ROUTE_TABLE_CREATE =
            "create table if not exists " + RT_TABLE_NAME +
                    "( " +
                    RT_ID + " INTEGER PRIMARY KEY, " +
                    RT_HASHCODE + " INTEGER, " +
                    RT_START + " TEXT not null, " +
                    RT_MID + " TEXT, " +
                    RT_END + " TEXT not null" +
                    ")";

    /**
     * Latitude and longitude are required, but the word and address may be null.
     */
    private static final String PREFERENCE_TABLE_CREATE =
            "create table if not exists " + PR_TABLE_NAME +
                    "( " +
                    PR_ID + " INTEGER PRIMARY KEY, " +
                    PR_HASHCODE + " INTEGER, " +
                    PR_WORD + " TEXT, " +
                    PR_LAT + " FLOAT NOT NULL, " +
                    PR_LON + " FLOAT NOT NULL, " +
                    PR_ADDRESS + " TEXT" +
                    ")";

    public DbHelper(Context context) {
        // A null cursor factory means queries return the default SQLite cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not yet exist, inside a transaction that
     * SQLiteOpenHelper opens.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SEARCH_TABLE_CREATE);
        db.execSQL(ROUTE_TABLE_CREATE);
        db.execSQL(PREFERENCE_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
