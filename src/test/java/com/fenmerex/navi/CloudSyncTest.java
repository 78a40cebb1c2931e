/*
 * Seeds local favourites in the content provider, a user camera in prefs and a vehicle through
 * VehicleController, each with a local status, then logs the host in through NaviApi and reads
 * what the stub service holds for that user. A first login sends the new records and sets them to
 * status 0; a second login after edits and deletions checks that updates and deletions reach both
 * sides, and that a refused update leaves its row as it was. login waits on the vehicle row
 * because its sync finishes last.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.controller.EyeConfig;
import com.ellaza.android.controller.VehicleController;
import com.ellaza.android.mapbarmap.db.CarProvideUtil;
import com.ellaza.android.mapbarmap.db.ElectronEyeProvideUtil;
import com.ellaza.android.mapbarmap.db.FavoriteProviderConfigs.Favorite;
import com.ellaza.android.mapbarmap.db.FavoriteProviderConfigs;
import com.ellaza.navi.VehicleInfo;
import com.fenmerex.fdnavimanager.FDNavimanager;
import com.fenmerex.navi.util.state.FavoriteSyncState;
import com.fenmerex.sdk.NaviApi;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.JourneyHistoryApi;

/** When the host logs in, the favourites, user cameras and vehicle changed here reach the cloud and are marked synced, deleted ones go there and here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class CloudSyncTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NaviApi navi = FDNavimanager.getInstance();

    /**
     * Upserts a favourite keyed by hash: update first, insert only when no row matched. The
     * longitude is shifted by the hash so each favourite has its own point.
     */
    private void favourite(int hash, String name, int status) {
        ContentValues v = new ContentValues();
        v.put(Favorite.POINAME, name);
        v.put(Favorite.LONGITUDE, MapSettingsTest.FAV_LON + hash);
        v.put(Favorite.LATITUDE, MapSettingsTest.FAV_LAT);
        v.put(Favorite.CATEGORY_FLAG, FavoriteProviderConfigs.CATEGORY_FAVORITE);
        v.put(Favorite.HASH, hash);
        v.put(Favorite.LOCAL_STATUS, status);
        if (app.getContentResolver().update(Favorite.CONTENT_URI, v, Favorite.HASH + "=?", new String[]{"" + hash}) == 0) {
            app.getContentResolver().insert(Favorite.CONTENT_URI, v);
        }
    }

    /** The favourite's local status; null when its row is gone. */
    private Integer status(int hash) {
        try (Cursor c = app.getContentResolver().query(Favorite.CONTENT_URI, new String[]{Favorite.LOCAL_STATUS},
                Favorite.HASH + "=?", new String[]{"" + hash}, null)) {
            // An empty cursor means the row was deleted, which is reported as null rather than a
            // status.
            return c.moveToFirst() ? c.getInt(0) : null;
        }
    }

    private void camera(int status) {
        // Overwrites the whole stored camera list with one camera, hash 201, at the given status.
        app.getSharedPreferences("user_camera", Context.MODE_PRIVATE).edit().putString("cameras",
                "[{\"name\": \"仓库门口\", \"lon\": 12016300, \"lat\": 3026600, \"hash\": 201, \"localStatus\": " + status + "}]").commit();
    }

    /** The vehicle as the app sets it: the first one is added, a change updates it. */
    private static void vehicle(int weight) {
        VehicleInfo v = new VehicleInfo();
        v.plateNumber = "浙A12345";
        v.weight = weight;
        VehicleController.getInstance().setVehicleInfo(v);
    }

    /** The host logs in; the vehicle's task runs last, so its row cleared means the sync is through. */
    private Map<Integer, Map<Integer, JsonObject>> login() throws Exception {
        navi.login("sync-token", null);
        StartProgramC.idleUntil(() -> CarProvideUtil.queryCar().getLocalStatus() == 0);
        // The held map is keyed by record type, then hash: favourites under 200, user cameras
        // under 400, the vehicle under 500 at key 0.
        return JourneyHistoryApi.HELD.get(FavoriteSyncState.getInstance().getUserInfo().getUserId());
    }

    private static String data(JsonObject record, String name) {
        return record.getAsJsonObject("data").get(name).getAsString();
    }

    @Test
    public void loginSendsTheChangedRecordsAndClearsThem() throws Exception {
        StartProgramC.standIn();
        Robolectric.buildActivity(HostActivity.class).setup();
        favourite(101, "仓库", 1);
        favourite(102, "加油站", 1);
        favourite(103, "码头", 2);
        camera(1);
        vehicle(20000);
        Map<Integer, Map<Integer, JsonObject>> held = login();
        // Rows 101 and 102, at status 1, are sent; 103, at status 2, is not among the held
        // favourites.
        assertEquals(new HashSet<Integer>(Arrays.asList(101, 102)), held.get(200).keySet());
        assertEquals("仓库门口", data(held.get(400).get(201), "name"));
        assertEquals("20000", data(held.get(500).get(0), "weight"));
        assertEquals(0, (int) status(101));
        assertEquals(0, (int) status(102));
        // The service holds no 103 to update: refused, the row keeps its status for the next sync.
        assertEquals(2, (int) status(103));
        assertEquals(0, ElectronEyeProvideUtil.queryUserCameras(app).get(0).getLocalStatus());

        // Second round: 101 renamed at status 2, 102 and the camera at status 3, and a heavier
        // vehicle.
        favourite(101, "新仓库", 2);
        favourite(102, "加油站", 3);
        camera(3);
        vehicle(30000);
        // Logging out first lets the next login run the sync again.
        navi.logout();
        // The later checks read held itself, which the second sync has changed in place, so it
        // equals the new result.
        assertEquals(held, login());
        assertEquals("新仓库", data(held.get(200).get(101), "name"));
        assertEquals(0, (int) status(101));
        // Status 3 removes 102 from the service and deletes its local row; the camera likewise
        // goes from both sides.
        assertFalse(held.get(200).containsKey(102));
        assertNull(status(102));
        assertEquals(0, held.get(400).size());
        assertEquals(0, EyeConfig.Holder.INSTANCE.getUserEyeCount());
        assertEquals("30000", data(held.get(500).get(0), "weight"));
        assertEquals(2, (int) status(103));
    }
}
