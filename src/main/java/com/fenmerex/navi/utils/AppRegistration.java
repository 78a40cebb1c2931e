/*
 * Sends the device registration and the install report as form posts through one shared OkHttp
 * client, to the URL that ServiceUrlManager holds for each server type. Both calls return at once,
 * and the answer arrives later on an OkHttp callback thread. Only a JSON reply with status 0 sets
 * the matching static flag. The install report also writes its date to the "install" preferences.
 * Nothing retries: a network failure, a missing URL or any other reply leaves the flags as they
 * were.
 */
package com.fenmerex.navi.utils;

import android.content.Context;
import android.provider.Settings;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.fenmerex.navi.util.serviceurl.ServiceUrlManager;
import com.welvivik.onlineservice.model.ServiceUrlModel;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Registers the device with the service (server type 2) and reports the install (server type
 * 3), each until the service has accepted it once.
 */
public class AppRegistration {
    static final int SERVER_REGISTER = 2;
    static final int SERVER_INSTALL = 3;
    /**
     * Volatile because the flags are written on the OkHttp callback thread and may be read on
     * others.
     */
    public static volatile boolean isRegistered;
    public static volatile boolean isInstallReported;
    private static final AppRegistration INSTANCE = new AppRegistration();
    /**
     * Both kinds of request share this one client and so share its connection pool.
     */
    static final OkHttpClient CLIENT = new OkHttpClient();

    public static AppRegistration getInstance() {
        return INSTANCE;
    }

    public static String getImei() {
        return getDeviceId(GlobalUtil.getContext());
    }

    /** The id the service knows this client by: the device's id. */
    public static String getClientId() {
        return getImei();
    }

    /** The device's id (Android id). */
    public static String getDeviceId(Context context) {
        // ANDROID_ID may be null; that is turned into an empty string, so callers always get a
        // string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public void register(String imei, String secretKey, String apiKey, String version, String tempUserKey) {
        // A null secretKey or apiKey is sent as an empty value. The other fields are added as
        // given.
        FormBody body = new FormBody.Builder().add("imei", imei).add("secretKey", nonNull(secretKey))
                .add("apiKey", nonNull(apiKey)).add("version", version).add("tempUserKey", tempUserKey).build();
        post(SERVER_REGISTER, body, new Runnable() {
            @Override
            public void run() {
                isRegistered = true;
            }
        });
    }

    /** Reports the install date (yyyyMMdd); a new install is then kept as installed. */
    public void reportInstall(String apiKey, String imei, String version, boolean newInstall, final String installDate,
                              long timeMillis) {
        FormBody body = new FormBody.Builder().add("apiKey", apiKey).add("imei", imei).add("version", version)
                .add("newInstall", String.valueOf(newInstall)).add("installDate", installDate)
                .add("time", String.valueOf(timeMillis)).build();
        post(SERVER_INSTALL, body, new Runnable() {
            @Override
            public void run() {
                isInstallReported = true;
                // Runs on the callback thread. apply() queues the disk write instead of blocking,
                // and marks the app installed on the reported date.
                GlobalUtil.getContext().getSharedPreferences("install", Context.MODE_PRIVATE).edit()
                        .putBoolean("installed", true).putString("install_datetime", installDate).apply();
            }
        });
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** Posts to the service and runs onAccepted when it answers status 0. */
    private static void post(int serverType, FormBody body, final Runnable onAccepted) {
        // With no URL known for this server type, nothing is sent and onAccepted never runs.
        ServiceUrlModel.DetailedBean.InfosBean info = ServiceUrlManager.getInstance().getInfosBean(serverType);
        if (info == null) {
            return;
        }
        CLIENT.newCall(new Request.Builder().url(info.getUrl()).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only a successful HTTP reply whose JSON has status 0 counts as accepted. A
                    // missing status reads as -1, so both {} and {"status":1} leave onAccepted
                    // unrun.
                    if (response.isSuccessful() && new JSONObject(response.body().string()).optInt("status", -1) == 0) {
                        onAccepted.run();
                    }
                } catch (Exception e) {
                    // An answer that is not the service's JSON counts as not accepted.
                } finally {
                    // Closes the response even when reading or parsing the body threw.
                    response.close();
                }
            }
        });
    }
}
