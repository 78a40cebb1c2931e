/*
 * Stores search history, route history and collected points in SQLite through a SqlBrite wrapper
 * around DbHelper, and exposes them as Observables. Reads use createQuery on a table, so
 * subscribers get the current rows mapped through one of three shared Func1 converters, and get a
 * fresh list whenever this BriteDatabase writes to that table. Writes flatten each record into
 * columns, delete any row with the same hashCode, insert the new row and, for words and routes,
 * trim the table to a fixed size; the row converters parse those same formats back. Collection
 * checks and changes run inside Observable.defer, so their SQL executes only on subscription.
 */
package cn.rensaza.map.data.source;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import rx.functions.Func1;
import rx.Observable;

import cn.rensaza.Latlon;
import cn.rensaza.map.data.Collection;
import cn.rensaza.map.data.TDTRoute;
import cn.rensaza.map.data.TDTWord;
import cn.rensaza.map.data.remote.Bus;
import cn.rensaza.map.data.remote.BusLineResult;
import cn.rensaza.map.data.remote.DriveResult;
import cn.rensaza.map.data.remote.IShowBus;
import cn.rensaza.map.data.remote.IShowWalk;
import cn.rensaza.map.data.remote.POIDataResult;
import cn.rensaza.map.data.remote.UpdateInfo;
import cn.rensaza.map.data.remote.XunJianLoginResult;
import cn.rensaza.map.data.remote.ZwfwServiceList;
import cn.rensaza.map.data.remote.ZwfwServices;
import cn.rensaza.map.data.remote.ZwfwTDTRes;
import cn.rensaza.map.data.source.local.DbHelper;
import cn.rensaza.map.util.schedulers.BaseSchedulerProvider;

import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import java.util.ArrayList;
import java.util.List;

public class LocalDataSource implements DataSource {

    /**
     * Created on the first getInstance call and reused afterwards; the arguments of later calls
     * are ignored.
     */
    private static LocalDataSource INSTANCE;

    /**
     * Every read and write goes through this wrapper, so the createQuery observables are notified
     * of changes made to these tables here.
     */
    private final BriteDatabase mDatabaseHelper;
    /**
     * Built once in the constructor and handed to mapToList, so each cursor row becomes one
     * TDTWord; the route and collection functions below do the same for their tables.
     */
    private Func1<Cursor, TDTWord> mWordFunction;
    private Func1<Cursor, TDTRoute> mRouteFunction;
    private Func1<Cursor, Collection> mCollectionFunction;

    private LocalDataSource(
            @NonNull Context context,
            @NonNull BaseSchedulerProvider schedulerProvider
    ) {
        DbHelper dbHelper = new DbHelper(context);
        // SqlBrite runs query notifications on the provider's io scheduler, so emissions arrive
        // off the calling thread.
        mDatabaseHelper = new SqlBrite.Builder().build().
                wrapDatabaseHelper(dbHelper, schedulerProvider.io());

        mWordFunction = new Func1<Cursor, TDTWord>() {
            @Override
            public TDTWord call(Cursor cursor) {
                return getHistoryWord(cursor);
            }
        };

        mRouteFunction = new Func1<Cursor, TDTRoute>() {
            @Override
            public TDTRoute call(Cursor cursor) {
                return getHistoryRoute(cursor);
            }
        };

        mCollectionFunction = new Func1<Cursor, Collection>() {
            @Override
            public Collection call(Cursor cursor) {
                return getCollection(cursor);
            }
        };
    }

    public static LocalDataSource getInstance(
            @NonNull Context context,
            @NonNull BaseSchedulerProvider schedulerProvider
    ) {
        if (INSTANCE == null) {
            INSTANCE = new LocalDataSource(context, schedulerProvider);
        }
        return INSTANCE;
    }

    @Override
    public Observable<List<UpdateInfo>> getUpdateInfo() {
        return null;
    }

    @Override
    public Observable<POIDataResult> queryPOIData(int level,
                                                        int page,
                                                        String region,
                                                        int count,
                                                        String regionS) {
        return null;
    }

    @Override
    public Observable<POIDataResult> queryPOIDataByCode(int level,
                                                              int page,
                                                              String region,
                                                              int count,
                                                              String code) {
        return null;
    }

    @Override
    public Observable<POIDataResult> queryCiclePOIData(int level,
                                                             int page,
                                                             String region,
                                                             int count,
                                                             String regionS) {
        return null;
    }

    @Override
    public Observable<POIDataResult> queryCiclePOIDataByCode(int level,
                                                                   int page,
                                                                   String region,
                                                                   int count,
                                                                   String code) {
        return null;
    }

    @Override
    public Observable<DriveResult> queryDriveRoute(String start,
                                                     String end) {
        return null;
    }

    @Override
    public Observable<BusLineResult> queryBusLine(String start, String end) {
        return null;
    }

    @Override
    public Observable<Bus> queryBus(String start) {
        return null;
    }

    @Override
    public Observable<IShowWalk> iShowWalk(String start, String end) {
        return null;
    }

    @Override
    public Observable<IShowWalk> iShowCar(String start, String end) {
        return null;
    }

    @Override
    public Observable<IShowBus> iShowBus(String start,
                                               String end) {
        return null;
    }

    @Override
    public Observable<ZwfwServices> catalog() {
        return null;
    }

    @Override
    public Observable<ZwfwServices> catalogByPid(int pid) {
        return null;
    }

    @Override
    public Observable<ZwfwServiceList> list(String methodCode,
                                          String children,
                                          int page,
                                          int pageSize) {
        return null;
    }

    @Override
    public Observable<ZwfwTDTRes> tdtList(String code,
                                          String deptId,
                                          String children,
                                          int pageNo,
                                          String areaCode,
                                          int pageSize,
                                          int reviceSub,
                                          int foundBiz) {
        return null;
    }

    @Override
    public Observable<XunJianLoginResult> loginXunJian(String username, String password) {
        return null;
    }

    @Override
    public synchronized Observable<List<TDTWord>> readHistoryWords() {
        // Selects _id, tk_type, tk_word, tk_position and tk_address from historyWord with no ORDER
        // BY, so rows come in whatever order SQLite returns them.
        String sql = String.format("SELECT %s FROM %s",
                TextUtils.join(",", new String[]{
                        "_id",
                        "tk_type",
                        "tk_word",
                        "tk_position",
                        "tk_address"
                }),
                "historyWord");
        // Passing the table name registers this query for change notifications, so saveHistoryWord
        // and deleteHistoryWords make it emit again.
        return mDatabaseHelper.createQuery("historyWord", sql, new String[]{})
                .mapToList(mWordFunction);
    }

    @Override
    public synchronized void saveHistoryWord(@NonNull TDTWord tkWord) {
        // 检测相似，如果相似，覆盖
        // 创建一个新的历史记录
        ContentValues values = new ContentValues();
        // The hashCode is stored as the dedupe key; a later save of a word with the same hashCode
        // replaces this row.
        values.put("tk_hashCode", tkWord.hashCode());
        values.put("tk_type", tkWord.type);
        values.put("tk_word", tkWord.word);
        if (tkWord.latlon != null) {
            // Written as "lat,lon", the format getHistoryWord splits on the comma; when latlon is
            // null the column stays unset and reads back as no position.
            values.put("tk_position",
                    tkWord.latlon.lat + "," + tkWord.latlon.lon);
        }
        if (tkWord.address != null) {
            values.put("tk_address", tkWord.address);
        }

        // 删除相似历史记录
        String[] ids = new String[]{String.valueOf(tkWord.hashCode())};
        // Deleting before inserting moves a repeated word to a new, higher _id instead of leaving
        // two rows. The hashCode string holds only digits and perhaps a minus sign, so LIKE with
        // no wildcards matches it exactly.
        mDatabaseHelper.delete("historyWord",
                "tk_hashCode LIKE ?", ids);
        // 保存
        mDatabaseHelper.insert("historyWord", values);

        // 尝试删除历史记录中的多余项
        Cursor cursor = mDatabaseHelper
                .query("SELECT * FROM historyWord");
        // Trims the table to 20 rows. Example: with 23 rows the cursor moves from position 0 by 2
        // to the third row, and deleting every _id up to that row's value removes three rows,
        // leaving 20 when the scan returns rows in _id order.
        int count = cursor.getCount();
        int maxWordSize = 20;
        if (count > maxWordSize) {
            cursor.moveToFirst();
            cursor.move(count - maxWordSize - 1);
            // Column 0 of SELECT * is read as the row id, so this relies on _id being the first
            // column of historyWord.
            int id = cursor.getInt(0);
            mDatabaseHelper
                    .delete("historyWord", "_id <= " + id);
        }
        // Closed whether or not any trimming happened.
        cursor.close();
    }

    @Override
    public synchronized void deleteHistoryWords() {
        // A null where clause deletes every row, and the write notifies open historyWord queries,
        // which then emit an empty list.
        mDatabaseHelper
                .delete("historyWord", null);
    }

    @Override
    public synchronized Observable<List<TDTWord>> getHistoryWords(@NonNull String matchWord) {
        // Leaves out _id, which getHistoryWord never reads.
        String sql = String.format("SELECT %s FROM %s WHERE %s LIKE ?",
                TextUtils.join(",", new String[]{
                        "tk_type",
                        "tk_word",
                        "tk_position",
                        "tk_address"
                }),
                "historyWord",
                "tk_word");
        // Wrapping matchWord in % gives a substring match: "ba" matches both "bank" and "kebab". A
        // % or _ inside matchWord also acts as a LIKE wildcard, and an empty matchWord matches
        // every row.
        return mDatabaseHelper.createQuery("historyWord", sql, new String[]{"%" + matchWord + "%"})
                .mapToList(mWordFunction);
    }

    @Override
    public void saveHistoryRoute(@NonNull TDTRoute tdtRoute) {
        // The whole save, dedupe and trim sequence runs under the instance lock, which is the same
        // monitor the synchronized methods use.
        synchronized (this) {
            // 创建一个新的历史记录
            ContentValues values = new ContentValues();
            values.put("rt_hashCode", tdtRoute.hashCode());
            // Endpoints are stored as "word,lat,lon"; building this string needs a non-null latlon
            // on start and end.
            values.put("rt_start", tdtRoute.start.word + ","
                    + tdtRoute.start.latlon.lat + "," +
                    tdtRoute.start.latlon.lon);
            String mids = "";
            if (tdtRoute.mids != null) {
                for (TDTWord word : tdtRoute.mids) {
                    // Each mid adds "word,lat,lon|", so two mids give "A,1.0,2.0|B,3.0,4.0|";
                    // getHistoryRoute's split drops the trailing bar.
                    mids += (word.word + ","
                            + word.latlon.lat + "," + word.latlon.lon);
                    mids += "|";
                }
            }
            // A null or empty mid list leaves rt_mid unset, which reads back as an empty mids
            // list.
            if (tdtRoute.mids != null && mids.length() > 0) {
                values.put("rt_mid", mids);
            }
            values.put("rt_end", tdtRoute.end.word + ","
                    + tdtRoute.end.latlon.lat + "," + tdtRoute.end.latlon.lon);
            String[] ids = new String[]{String.valueOf(tdtRoute.hashCode())};
            // The same delete-then-insert as for words, keyed on the route's hashCode, so a
            // repeated route becomes the newest row.
            mDatabaseHelper.delete("routeRecord",
                    "rt_hashCode LIKE ?", ids);
            mDatabaseHelper.insert("routeRecord", values);

            // 尝试删除历史记录中的多余项
            Cursor cursor = mDatabaseHelper
                    .query("SELECT * FROM routeRecord");
            int count = cursor.getCount();
            // Keeps at most 10 routes using the same position arithmetic as saveHistoryWord; here
            // the delete matches on the id column.
            int maxWordSize = 10;
            if (count > maxWordSize) {
                cursor.moveToFirst();
                cursor.move(count - maxWordSize - 1);
                int id = cursor.getInt(0);
                mDatabaseHelper
                        .delete("routeRecord", "id <= " + id);
            }
            cursor.close();
        }
    }

    @Override
    public synchronized Observable<List<TDTRoute>> readHistoryRoutes() {
        // ORDER BY id DESC puts the newest route first.
        String sql = String.format("SELECT %s FROM %s ORDER BY %s DESC",
                TextUtils.join(",", new String[]{
                        "rt_hashCode",
                        "rt_start",
                        "rt_mid",
                        "rt_end"
                }),
                "routeRecord",
                "id");
        return mDatabaseHelper.createQuery("routeRecord", sql, new String[]{})
                .mapToList(mRouteFunction);
    }

    @Override
    public synchronized void deleteHistoryRoutes() {
        mDatabaseHelper
                .delete("routeRecord", null);
    }

    @Override
    public synchronized Observable<List<Collection>> loadCollections() {
        // Newest collection first; pref_hashCode is not selected because getCollection does not
        // read it.
        String sql = String.format("SELECT %s FROM %s ORDER BY %s DESC",
                TextUtils.join(",", new String[]{
                        "pref_word", "pref_address", "pref_lat", "pref_lon"
                }),
                "pref_point",
                "id");
        return mDatabaseHelper.createQuery("pref_point", sql, new String[]{})
                .mapToList(mCollectionFunction);
    }

    @Override
    public synchronized Observable<Boolean> isCollected(final Collection item) {
        // defer postpones the query to each subscription, so every subscriber sees the table as it
        // is at that moment. The synchronized lock covers only building the observable, not this
        // query.
        return Observable.defer(new rx.functions.Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                Cursor cursor = mDatabaseHelper.
                        query("select * from pref_point where pref_hashCode like "
                                + item.hashCode());
                boolean collected = cursor.getCount() > 0;
                cursor.close();
                return Observable.just(collected);
            }
        });
    }

    @Override
    public synchronized Observable<Boolean> collect(final Collection collection) {
        return Observable.defer(new rx.functions.Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                ContentValues values = new ContentValues();
                values.put("pref_word", collection.word);
                // Stored so that isCollected and unCollect can find this point by its hashCode.
                values.put("pref_hashCode", collection.hashCode());
                values.put("pref_address", collection.address);
                values.put("pref_lat", collection.lat);
                values.put("pref_lon", collection.lon);
                // insert returns the new row id, or -1 when SQLite rejects the row, so the Boolean
                // reports whether a row was added.
                return Observable.just(mDatabaseHelper
                        .insert("pref_point", values) > 0);
            }
        });
    }

    @Override
    public synchronized Observable<Boolean> unCollect(final Collection collection) {
        return Observable.defer(new rx.functions.Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                String[] ids = new String[]{String.valueOf(collection.hashCode())};
                // delete returns the number of rows removed, so this is true only when at least
                // one matching row existed.
                return Observable.just(mDatabaseHelper
                        .delete("pref_point",
                                "pref_hashCode LIKE ?", ids) > 0);
            }
        });
    }

    /**
     * Reads columns by name, so it serves both readHistoryWords and getHistoryWords even though
     * only the first selects _id.
     */
    private TDTWord getHistoryWord(@NonNull Cursor cursor) {
        int type = cursor.getInt(
                cursor.getColumnIndexOrThrow("tk_type"));
        String word = cursor.getString(
                cursor.getColumnIndexOrThrow("tk_word"));
        String latlonS = cursor.getString(
                cursor.getColumnIndexOrThrow("tk_position"));
        Latlon latlon = null;
        // A null or empty tk_position gives a null latlon; otherwise "30.5,114.3" becomes lat 30.5
        // and lon 114.3.
        if (!TextUtils.isEmpty(latlonS)) {
            String[] latlons = latlonS.split(",");
            double lat = Double.parseDouble(latlons[0]);
            double lon = Double.parseDouble(latlons[1]);
            latlon = new Latlon(lat, lon);
        }
        String address = cursor.getString(
                cursor.getColumnIndexOrThrow("tk_address"));

        TDTWord tdtWord = new TDTWord(word, latlon, address, type);
        return tdtWord;
    }

    private TDTRoute getHistoryRoute(@NonNull Cursor cursor) {
        TDTRoute route = new TDTRoute();
        String start = cursor.getString(
                cursor.getColumnIndexOrThrow("rt_start"));
        // Parses "word,lat,lon": field 0 is the word and fields 1 and 2 are the coordinates.
        route.start = new TDTWord(start.split(",")[0],
                new Latlon(Double.parseDouble(start.split(",")[1]),
                        Double.parseDouble(start.split(",")[2])));
        String midS = cursor.getString(
                cursor.getColumnIndexOrThrow("rt_mid"));
        List<TDTWord> mids = new ArrayList<>();
        if (!TextUtils.isEmpty(midS)) {
            // The bar is escaped because split takes a regex; trailing empty pieces are dropped,
            // so the stored trailing bar adds no extra mid.
            String[] mid = midS.split("\\|");
            for (String midket : mid) {
                mids.add(new TDTWord(midket.split(",")[0],
                        new Latlon(Double.parseDouble(midket.split(",")[1]),
                                Double.parseDouble(midket.split(",")[2]))));
            }
        }
        // Always set to a list, which is empty when rt_mid was unset.
        route.mids = mids;
        String end = cursor.getString(
                cursor.getColumnIndexOrThrow("rt_end"));
        route.end = new TDTWord(end.split(",")[0],
                new Latlon(Double.parseDouble(end.split(",")[1]),
                        Double.parseDouble(end.split(",")[2])));
        return route;
    }

    private Collection getCollection(Cursor cursor) {
        Collection collection = new Collection();
        collection.word = cursor.getString(
                cursor.getColumnIndexOrThrow("pref_word"));
        collection.address = cursor.getString(
                cursor.getColumnIndexOrThrow("pref_address"));
        collection.lat = cursor.getDouble(
                cursor.getColumnIndexOrThrow("pref_lat"));
        collection.lon = cursor.getDouble(
                cursor.getColumnIndexOrThrow("pref_lon"));
        // Every row in pref_point is a saved point, so each object built from one is marked
        // collected.
        collection.isCollected = true;

        return collection;
    }
}
