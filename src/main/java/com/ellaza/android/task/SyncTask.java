/*
 * Signs in and then uploads unsynced local records. start() picks a token and sends it with the
 * IMEI asynchronously. Every outcome, a missing service URL included, goes through done(), which
 * runs on the main thread. On success, done() stores the user in FavoriteSyncState, queues
 * syncRecords() on the app's executor and then tells the SDK's login listener. On failure it
 * passes a message to the listener only.
 */
package com.ellaza.android.task;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.bean.truck.Information;
import com.ellaza.android.mapbarmap.db.CarProvideUtil;
import com.ellaza.android.mapbarmap.db.DBUserCameraData;
import com.ellaza.android.mapbarmap.db.ElectronEyeProvideUtil;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.fenmerex.fdnavimanager.interfaces.NaviLoginListener;
import com.fenmerex.navi.model.MyUserInfo;
import com.fenmerex.navi.util.env.AppEnvironment;
import com.fenmerex.navi.util.favoritesuggestiontask.CarTask;
import com.fenmerex.navi.util.favoritesuggestiontask.ElectronEyeTask;
import com.fenmerex.navi.util.favoritesuggestiontask.FavoriteTask;
import com.fenmerex.navi.util.serviceurl.ServiceUrlManager;
import com.fenmerex.navi.util.state.FavoriteSyncState;
import com.fenmerex.navi.utils.AppRegistration;
import com.fenmerex.sdk.SdkConfig;
import com.fenmerex.sdk.SdkManager;
import com.welvivik.onlineservice.model.ServiceUrlModel;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs the host's user in: asks the sign-in service (server type 4) who the token (the session
 * token, else the permanent one) stands for, keeps the user, and tells the login listener. Then
 * the records changed here since the last sync (favourites, user cameras, the vehicle: local
 * status add, update or delete) go to the cloud, each by its task, on the app's executor.
 */
public class SyncTask {
    static final int SERVER_LOGIN = 4;
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public void start() {
        // TextUtils.isEmpty treats null and "" alike, so the permanent token is used whenever no
        // session token is set.
        final String token = TextUtils.isEmpty(SdkConfig.getInstance().getSessionToken())
                ? SdkConfig.getInstance().getToken() : SdkConfig.getInstance().getSessionToken();
        ServiceUrlModel.DetailedBean.InfosBean info = ServiceUrlManager.getInstance().getInfosBean(SERVER_LOGIN);
        if (info == null) {
            // Without a login URL the listener still hears of failure, through the same
            // main-thread path as a network error.
            done(null, "登录服务不可用");
            return;
        }
        HttpUrl url = HttpUrl.get(info.getUrl()).newBuilder().addQueryParameter("token", token)
                .addQueryParameter("imei", AppRegistration.getImei()).build();
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done(null, "登录失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject answer = new JSONObject(response.body().string());
                    // A missing status reads as -1, so only an explicit 0 signs in. For example,
                    // {"status":0,"userId":"u1"} yields a user, and {"status":2,"message":"m"}
                    // passes "m" to the listener.
                    if (answer.optInt("status", -1) == 0) {
                        // getString throws when userId is absent; the catch below then reports the
                        // generic failure message.
                        done(new MyUserInfo(answer.getString("userId"), token), null);
                    } else {
                        done(null, answer.optString("message", "登录失败"));
                    }
                } catch (Exception e) {
                    done(null, "登录失败");
                } finally {
                    // Closing in finally releases the connection whether or not the body parsed.
                    response.close();
                }
            }
        });
    }

    /** On the main thread: keeps the user (null: failed with the message) and tells the listener. */
    private void done(final MyUserInfo user, final String message) {
        // Callbacks and the missing-URL path can come from any thread, so the user state and
        // listener calls are moved onto the main thread.
        GlobalUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                NaviLoginListener listener = SdkManager.getInstance().getLoginListener();
                if (user != null) {
                    FavoriteSyncState.getInstance().setUserInfo(user);
                    // The upload leaves the main thread because it queries the databases and runs
                    // each task synchronously.
                    AppEnvironment.getInstance().getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            syncRecords();
                        }
                    });
                    // The listener hears of success as soon as the sync is queued, not after it
                    // finishes.
                    if (listener != null) {
                        listener.loginSuccess();
                    }
                } else if (listener != null) {
                    listener.loginFailed(message);
                }
            }
        });
    }

    /** Runs the task of each record whose local status is not 0 (synced). */
    private void syncRecords() {
        Context context = GlobalUtil.getContext();
        // The favourites query returns only unsynced rows, while cameras and the vehicle are
        // filtered here by their local status.
        for (Poi poi : FavoriteProviderUtil.queryUnsyncedDatas(context)) {
            FavoriteTask task = new FavoriteTask();
            task.setPoi(poi);
            // Each task's run() is called directly, so uploads go one after another on this
            // executor thread: favourites, then cameras, then the vehicle.
            task.run();
        }
        for (DBUserCameraData camera : ElectronEyeProvideUtil.queryUserCameras(context)) {
            if (camera.getLocalStatus() != 0) {
                ElectronEyeTask task = new ElectronEyeTask();
                task.setDbUserCameraData(camera);
                task.run();
            }
        }
        Information car = CarProvideUtil.queryCar();
        // A single vehicle record is read; null means none is stored, and a status of 0 means it
        // is already synced.
        if (car != null && car.getLocalStatus() != 0) {
            CarTask task = new CarTask();
            task.setInformation(car);
            task.run();
        }
    }
}
