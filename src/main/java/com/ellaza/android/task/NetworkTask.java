/*
 * Looks up the URL for server type 1, sends the device IMEI to it asynchronously and stores the
 * reply's "account" field in NaviAccount. A network error, a non-2xx status, an unparsable body or
 * a missing field all end in failed().
 */
package com.ellaza.android.task;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.ToastUtil;
import com.fenmerex.navi.utils.AppRegistration;
import com.fenmerex.navi.utils.NaviAccount;
import com.fenmerex.navi.util.serviceurl.ServiceUrlManager;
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
 * Fetches this device's navigation account from the service (server type 1).
 */
public class NetworkTask {
    static final int SERVER_ACCOUNT = 1;
    /**
     * One client is shared by every task, so calls reuse its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private boolean showToast = true;

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public void start() {
        ServiceUrlModel.DetailedBean.InfosBean info = ServiceUrlManager.getInstance().getInfosBean(SERVER_ACCOUNT);
        if (info == null) {
            // No URL is configured for this server type, so nothing is sent and no toast is shown.
            return;
        }
        HttpUrl url = HttpUrl.get(info.getUrl()).newBuilder().addQueryParameter("imei", AppRegistration.getImei()).build();
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String account = null;
                try {
                    if (response.isSuccessful()) {
                        // With a null fallback, a reply without "account" leaves account null and
                        // counts as a failure.
                        account = new JSONObject(response.body().string()).optString("account", null);
                    }
                } catch (Exception e) {
                    // Not the service's JSON: no account.
                } finally {
                    // Closing in finally releases the connection even when reading or parsing the
                    // body threw.
                    response.close();
                }
                if (account != null) {
                    NaviAccount.getInstance().setAccount(account);
                } else {
                    failed();
                }
            }
        });
    }

    private void failed() {
        if (showToast) {
            // OkHttp calls back on its own threads, so the toast is posted to the main handler.
            GlobalUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("获取账号失败");
                }
            });
        }
    }
}
