package com.fenmerex.navi.request.history;

import com.fenmerex.navi.model.JourneyHistoryModel;
import com.fenmerex.navi.model.MyUserInfo;
import com.fenmerex.navi.request.RequestCallback;
import com.fenmerex.navi.util.serviceurl.ServiceUrlManager;
import com.fenmerex.navi.util.state.FavoriteSyncState;
import com.google.gson.Gson;
import com.welvivik.onlineservice.model.ServiceUrlModel;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The journey-history service (server type 5), which keeps the signed-in user's records in the
 * cloud: it adds, updates and deletes them by kind and hash. A request is sent on the caller's
 * thread (the record sync runs on the app's executor) and answered through the callback:
 * onComplete with the service's JourneyHistoryModel, onFail with the reason when nobody is signed
 * in, the service can't be reached or it refuses. The int argument is the caller's request kind
 * (0: the record sync); the service is not told.
 */
public class JourneyHistoryRequest {
    static final int SERVER_HISTORY = 5;
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public void addHistory(JourneyHistoryModel.DataBeanX data, int requestKind, RequestCallback callback) {
        post("add", Collections.singletonList(data), callback);
    }

    public void updateHistory(JourneyHistoryModel.DataBeanX data, int requestKind, RequestCallback callback) {
        post("update", Collections.singletonList(data), callback);
    }

    public void deleteHistories(int historyType, List<String> hashes, int requestKind, RequestCallback callback) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("historyType", historyType);
        body.put("hashes", hashes);
        post("delete", body, callback);
    }

    private void post(String action, Object body, RequestCallback callback) {
        MyUserInfo user = FavoriteSyncState.getInstance().getUserInfo();
        ServiceUrlModel.DetailedBean.InfosBean info = ServiceUrlManager.getInstance().getInfosBean(SERVER_HISTORY);
        if (user == null || info == null) {
            callback.onFail(user == null ? "未登录" : "同步服务不可用");
            return;
        }
        HttpUrl url = HttpUrl.get(info.getUrl() + "/" + action).newBuilder()
                .addQueryParameter("userId", user.getUserId()).build();
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, new Gson().toJson(body))).build();
        JourneyHistoryModel answer;
        try (Response response = CLIENT.newCall(request).execute()) {
            answer = response.isSuccessful() ? new Gson().fromJson(response.body().string(), JourneyHistoryModel.class) : null;
        } catch (Exception e) {
            callback.onFail("同步失败");
            return;
        }
        if (answer != null && answer.getStatus() == 0) {
            callback.onComplete(answer);
        } else {
            callback.onFail(answer == null ? "同步失败" : answer.getMessage());
        }
    }
}
