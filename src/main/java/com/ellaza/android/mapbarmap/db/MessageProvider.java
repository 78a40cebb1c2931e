/*
 * Serves message rows through a ContentProvider backed by a SQLite file, using one table layout
 * that can exist once per user id. A static current table name, which starts at the base table, is
 * the target of every plain and id-based insert, update, delete and query. A query on the
 * "message_table/#" path switches that name to the table for a given user id, creating it if
 * needed, and returns no cursor. Callers must therefore make that query before the other calls if
 * they mean to reach a per-user table. The "message_userid/#" path reads or deletes a per-user
 * table directly, without changing the current name. Each time a table is opened or selected, a
 * column check runs and adds the content column if it is missing.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.fenmerex.navi.model.MessageModel;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Every public data method is synchronized on the provider instance, so the table switch in query
 * cannot interleave with a write through this instance.
 */
public class MessageProvider extends ContentProvider {
    /**
     * The database file name and version go to SQLiteOpenHelper. A change in version is what
     * triggers onUpgrade or onDowngrade.
     */
    private static final String DATABASE_NAME = "message.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * This is the base table name. A user id other than "0" gets its own table, named by appending
     * "_" and the id, for example table_message_42.
     */
    private static final String MESSAGE_TABLE_NAME = "table_message";

    /**
     * This static map is filled in the static initializer. It maps each of the eight columns to
     * itself and is applied only to id queries and user-id queries.
     */
    private static HashMap<String, String> messageProjectionMap;

    /**
     * These codes are the results sUriMatcher returns for the four registered path patterns. Any
     * other URI gives NO_MATCH and falls into the default branches that throw.
     */
    private static final int MESSAGE = 1;
    private static final int MESSAGE_ID = 2;
    private static final int MESSAGE_TABLENAME = 3;
    private static final int MESSAGE_USERID = 4;

    /**
     * The matcher is built once, in the static initializer, before any provider method runs.
     */
    private static final UriMatcher sUriMatcher;
    /**
     * This name is static, so it is shared by every instance in the process. Only a
     * "message_table/#" query changes it, and after that all plain and id-based operations target
     * the chosen table.
     */
    private static String myTableName = MESSAGE_TABLE_NAME;
    /**
     * Each successful getColumns call raises this value by one, which makes the LIMIT of the next
     * probe query one larger.
     */
    private int limitIndex = 1;

    /**
     * This class helps open, create, and upgrade the database file.
     */
    private class MessageDatabaseHelper extends SQLiteOpenHelper {

        /**
         * Passing a null CursorFactory gives the default cursors. The helper opens the file
         * lazily, on the first getReadableDatabase or getWritableDatabase call.
         */
        MessageDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // This runs only when the database file is first created, and it builds whichever
            // table is current at that moment.
            createTable(db, myTableName);
        }

        /**
         * Because of IF NOT EXISTS, repeated calls on an existing table change nothing. Any
         * exception from the statement is caught and dropped, so a failed CREATE gives no signal
         * to the caller.
         */
        public void createTable(SQLiteDatabase db, final String tableName) {
            try {
                db.execSQL("CREATE TABLE" + " IF NOT EXISTS " + " " + tableName + " (" + MessageProviderConfigs.Message._ID
                        + " INTEGER PRIMARY KEY," + MessageProviderConfigs.Message.CONTENT
                        + " TEXT," + MessageProviderConfigs.Message.CREATE_TIME + " NUMBER,"
                        + MessageProviderConfigs.Message.UPDATE_TIME + " NUMBER," + MessageProviderConfigs.Message.TYPE
                        + " NUMBER,"
                        + MessageProviderConfigs.Message.IS_READ + " NUMBER,"
                        + MessageProviderConfigs.Message.WEATHER_CONTENT+ " TEXT,"
                        + MessageProviderConfigs.Message.TRIP_KEY + " NUMBER" + ");");
            } catch (Exception e) {
                e.getMessage();
            }
        }

        /**
         * Whatever the old and new versions, this step only makes sure the current table has the
         * content column.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 检测原有的列，如果缺少列，增加
            upgradeDatabaseTable(db, myTableName);
        }

        /**
         * Only the CONTENT column is checked and added. A null column list, from a failed read,
         * also triggers the ALTER. If the ALTER throws, the table is dropped and rebuilt under
         * the same name, and its rows are lost.
         */
        private void upgradeDatabaseTable(SQLiteDatabase db, String tableName) {
            // Only the column names matter here, and a cursor reports them even when the table has
            // no rows.
            List<String> columns = getColumns(db, tableName);
            if (Log.isLoggable(LogTag.QUERY, 2)) {
                Log.d(LogTag.QUERY, " -->> upgradeDatabaseTable : columns = " + columns);
            }
            // This is the shared prefix of the ALTER statement, for example "ALTER TABLE
            // table_message ADD content TEXT DEFAULT ''".
            String addColumnToTable = "ALTER TABLE " + tableName + " ADD ";
            try {
                if (columns == null || !columns.contains(MessageProviderConfigs.Message.CONTENT))
                    db.execSQL(addColumnToTable + MessageProviderConfigs.Message.CONTENT + " TEXT DEFAULT ''");
            } catch (Exception e) {
                if (Log.isLoggable(LogTag.QUERY_DATA, 3)) {
                    Log.i(LogTag.QUERY_DATA, "database onUpgrade exception:" + e);
                }
                // The drop and rebuild run outside the try block, so an exception here goes to the
                // caller.
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
                createTable(db, tableName);
            }
        }

        /**
         * The default SQLiteOpenHelper.onDowngrade throws SQLiteException. Catching it turns a
         * version downgrade into a rebuild of the current table, and that table's rows are lost.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                super.onDowngrade(db, oldVersion, newVersion);
            } catch (SQLiteException e) {
                if (Log.isLoggable(LogTag.QUERY_DATA, 3)) {
                    Log.i(LogTag.QUERY_DATA, "database onDowngrade exception:" + e);
                }
                db.execSQL("DROP TABLE IF EXISTS " + myTableName);
                // This call recreates the table named by myTableName, which at this point is also
                // the table that was just dropped.
                mOpenHelper.onCreate(db);
            }
        }
    }

    /**
     * The helper is set in onCreate, and every data method goes through it to get the database.
     */
    private MessageDatabaseHelper mOpenHelper;

    @Override
    public synchronized int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        // Only the plain, id and user-id paths can delete. A "message_table/#" URI throws here.
        switch (sUriMatcher.match(uri)) {
            case MESSAGE:
                count = db.delete(myTableName, where, whereArgs);
                break;

            case MESSAGE_ID:
                // Path segment 0 is "message" and segment 1 is the number that the '#' pattern
                // matched.
                String messageId = uri.getPathSegments().get(1);
                // The id condition is combined with any caller filter. For example, message/7 with
                // the filter "isRead=1" deletes where "_id=7 AND (isRead=1)", and whereArgs bind
                // only inside the caller's part.
                count = db.delete(myTableName, MessageProviderConfigs.Message._ID
                        + "=" + messageId + (!StringUtil.isNull(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case MESSAGE_USERID:
                String userId = uri.getPathSegments().get(1);
                String tableName = MESSAGE_TABLE_NAME;
                // The user id "0" stands for the base table. This path does not create the
                // per-user table before deleting, unlike the query path.
                if (!userId.equals("0")) {
                    tableName = tableName + "_" + userId;
                }
                count = db.delete(tableName, where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The change notice goes to the URI the caller passed, so observers of that URI, or of a
        // parent URI registered for descendants, are told to refresh.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Only the plain and id paths have MIME types. The table and user-id paths throw here,
        // even though query accepts them.
        switch (sUriMatcher.match(uri)) {
            case MESSAGE:
                return MessageProviderConfigs.Message.CONTENT_TYPE;

            case MESSAGE_ID:
                return MessageProviderConfigs.Message.CONTENT_ITEM_TYPE;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues initialValues) {
        // Validate the requested uri
        if (sUriMatcher.match(uri) != MESSAGE) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentValues values;
        if (initialValues != null) {
            // Copying keeps the defaults below out of the caller's ContentValues object.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        // Make sure that the fields are all set

        if (values.containsKey(MessageProviderConfigs.Message.CONTENT) == false) {
            // Missing fields get defaults: content "", both times set to the current milliseconds,
            // and type TYPE_SYSTEM_UPDATE. The isRead, tripKey and weatherContent columns are left
            // NULL.
            values.put(MessageProviderConfigs.Message.CONTENT, "");
        }
        if (values.containsKey(MessageProviderConfigs.Message.CREATE_TIME) == false) {
            values.put(MessageProviderConfigs.Message.CREATE_TIME, Long.valueOf(System.currentTimeMillis()));
        }
        if (values.containsKey(MessageProviderConfigs.Message.UPDATE_TIME) == false) {
            values.put(MessageProviderConfigs.Message.UPDATE_TIME, Long.valueOf(System.currentTimeMillis()));
        }
        if (values.containsKey(MessageProviderConfigs.Message.TYPE) == false) {
            values.put(MessageProviderConfigs.Message.TYPE, Integer.valueOf(MessageModel.MessageType.TYPE_SYSTEM_UPDATE));
        }
        

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // CONTENT is the null-column hack, so SQLite always has at least one column to insert.
        // Insert returns -1 on failure.
        long rowId = db.insert(myTableName, MessageProviderConfigs.Message.CONTENT, values);
        // On success, this returns CONTENT_URI with the row id appended, for example
        // .../message/15, and change observers are notified on that item URI.
        if (rowId > 0) {
            Uri messageUri = ContentUris.withAppendedId(MessageProviderConfigs.Message.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(messageUri, null);
            return messageUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        // The call to getReadableDatabase opens the file. That runs the helper's onCreate,
        // onUpgrade or onDowngrade as the version requires, and then the column check runs again
        // on the current table.
        mOpenHelper = new MessageDatabaseHelper(getContext());
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // update data
        mOpenHelper.upgradeDatabaseTable(db, myTableName);
        // Returning true tells the system the provider has loaded.
        return true;
    }

    /**
     * 查询数据库中所有列名
     */
    private List<String> getColumns(SQLiteDatabase db, String tableName) {
        Cursor c = null;
        try {
            // The number of rows returned does not change the column list. Each successful probe
            // raises limitIndex, so the first probe uses LIMIT 1, the second LIMIT 2, and so on.
            c = db.rawQuery("SELECT * FROM " + tableName + " LIMIT " + limitIndex, null);
            List<String> columns = null;
            if (c != null) {
                columns = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
            }
            limitIndex++;
            // If the query throws, for example because the table does not exist, the method
            // returns null, and upgradeDatabaseTable treats null as a missing column.
            return columns;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return null;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        // Only the id and user-id paths apply the projection map. A plain "message" query passes
        // the caller's projection straight to SQLite.
        switch (sUriMatcher.match(uri)) {
            case MESSAGE:
                qb.setTables(myTableName);
                break;

            case MESSAGE_ID:
                qb.setTables(myTableName);
                // With a projection map set, a null projection selects the mapped columns.
                qb.setProjectionMap(messageProjectionMap);
                // The id comes from path segment 1, which the '#' pattern limits to digits, and it
                // is appended to the WHERE clause ahead of any caller selection.
                qb.appendWhere(MessageProviderConfigs.Message._ID + "=" + uri.getPathSegments().get(1));
                break;
            case MESSAGE_TABLENAME:
                String userId = uri.getPathSegments().get(1);
                String tableName = MESSAGE_TABLE_NAME;
                if (!userId.equals("0")) {
                    tableName = tableName + "_" + userId;
                }
                // This assignment switches the static target table for every later plain and id
                // operation. The query returns null on purpose, so callers of this path get no
                // cursor to read.
                myTableName = tableName;
                mOpenHelper.createTable(db, myTableName);
                mOpenHelper.upgradeDatabaseTable(db, myTableName);
                return null;
            // This path reads a per-user table directly, for example message_userid/42 reads
            // table_message_42. It creates and upgrades that table first, so it never fails for a
            // missing table, and it leaves myTableName unchanged.
            case MESSAGE_USERID:
                String userId1 = uri.getPathSegments().get(1);
                String tableName1 = MESSAGE_TABLE_NAME;
                if (!userId1.equals("0")) {
                    tableName1 = tableName1 + "_" + userId1;
                }
                // 没有表增加表
                mOpenHelper.createTable(db, tableName1);
                // 修改表
                mOpenHelper.upgradeDatabaseTable(db, tableName1);

                qb.setTables(tableName1);
                qb.setProjectionMap(messageProjectionMap);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // If no sort order is specified use the default
        String orderBy;
        // If the sort order is null or empty, results are ordered by _id, which gives insertion
        // order for the INTEGER PRIMARY KEY.
        if (StringUtil.isNull(sortOrder)) {
            orderBy = MessageProviderConfigs.Message.DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }

        // Get the database and run the query
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

        // Tell the cursor what uri to watch, so it knows when its source data changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        // Make sure that the fields are all set
        if (values.containsKey(MessageProviderConfigs.Message.UPDATE_TIME) == false) {
            // This stamps the caller's own values with the current time in milliseconds when no
            // updatetime is given. Because values is dereferenced here, a null argument cannot
            // reach the switch below.
            values.put(MessageProviderConfigs.Message.UPDATE_TIME, Long.valueOf(System.currentTimeMillis()));
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        // Updates are accepted only on the plain and id paths, and they always hit the current
        // table. The user-id path throws here.
        switch (sUriMatcher.match(uri)) {
            case MESSAGE:
                count = db.update(myTableName, values, where, whereArgs);
                break;

            case MESSAGE_ID:
                String messageId = uri.getPathSegments().get(1);
                // The update condition is built the same way as in delete, for example "_id = 7
                // AND (isRead=0)" for message/7 with that filter.
                count = db.update(myTableName, values, MessageProviderConfigs.Message._ID + " = " + messageId
                        + (!StringUtil.isNull(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * This checks the text of the table's CREATE statement in sqlite_master. It is a SQL LIKE
     * substring match, which is case-insensitive for ASCII, so a name that is part of a longer
     * column name also counts. It returns false if the table is missing or if anything throws.
     */
    public boolean isColumnExist(String table, String column) {
        boolean result = false;
        try {
            Cursor cursor = mOpenHelper
                    .getReadableDatabase()
                    .rawQuery(
                            "select count(1) as c from sqlite_master where type ='table' and name = ?"
                                    + " and sql like ?",
                            new String[] { table.trim(), "%" + column.trim() + "%" });
            // A count(1) query always yields exactly one row, so the result depends only on
            // whether that count is above zero.
            if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                result = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    static {
        // The '#' in a pattern matches only a numeric path segment, so for example message/abc
        // gives NO_MATCH and the methods throw IllegalArgumentException.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(MessageProviderConfigs.AUTHORITY, "message", MESSAGE);
        sUriMatcher.addURI(MessageProviderConfigs.AUTHORITY, "message/#", MESSAGE_ID);
        sUriMatcher.addURI(MessageProviderConfigs.AUTHORITY, "message_table/#",
                MESSAGE_TABLENAME);
        sUriMatcher
                .addURI(MessageProviderConfigs.AUTHORITY, "message_userid/#", MESSAGE_USERID);
        // Each column maps to itself, so projected names pass through unchanged while the map
        // limits which columns id queries and user-id queries expose.
        messageProjectionMap = new HashMap<String, String>();
        messageProjectionMap.put(MessageProviderConfigs.Message._ID, MessageProviderConfigs.Message._ID);
        messageProjectionMap.put(MessageProviderConfigs.Message.CONTENT, MessageProviderConfigs.Message.CONTENT);
        messageProjectionMap.put(MessageProviderConfigs.Message.CREATE_TIME,
                MessageProviderConfigs.Message.CREATE_TIME);
        messageProjectionMap.put(MessageProviderConfigs.Message.UPDATE_TIME,
                MessageProviderConfigs.Message.UPDATE_TIME);
        messageProjectionMap.put(MessageProviderConfigs.Message.TYPE, MessageProviderConfigs.Message.TYPE);
        messageProjectionMap.put(MessageProviderConfigs.Message.IS_READ, MessageProviderConfigs.Message.IS_READ);
        messageProjectionMap.put(MessageProviderConfigs.Message.TRIP_KEY,
                MessageProviderConfigs.Message.TRIP_KEY);
        messageProjectionMap.put(MessageProviderConfigs.Message.WEATHER_CONTENT,
                MessageProviderConfigs.Message.WEATHER_CONTENT);
    }
}
