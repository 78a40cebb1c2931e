package com.fenmerex.navi.util.serviceurl;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.mapbarmap.core.util.SdcardUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welvivik.onlineservice.OnlineServiceManager;
import com.welvivik.onlineservice.api.OnlineService;
import com.welvivik.onlineservice.api.OnlineServiceInterface;
import com.welvivik.onlineservice.model.ServiceUrlModel;
import com.welvivik.onlineservice.util.Utils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The service URLs of the app: the configuration the online-service server last gave (cached in
 * the product folder), else the bundled one (asset serviceurl.json, whose "${host}" is the
 * online-service host). At its start it asks the server for the current configuration and caches
 * a valid answer for the next start, so that all parts of one run use the same URLs and keys.
 */
public class ServiceUrlManager {
    private static final String TAG = "ServiceUrlManager";
    private static final String CACHE_FILE = "serviceurl.json";
    private static ServiceUrlManager instance;
    private ServiceUrlModel.DetailedBean detailedBean;

    public static synchronized ServiceUrlManager getInstance() {
        if (instance == null) {
            instance = new ServiceUrlManager();
        }
        return instance;
    }

    private ServiceUrlManager() {
        ServiceUrlModel model = parse(Utils.readStringToFile(cachePath()));
        if (!Utils.isUrlModelValid(model)) {
            String host = OnlineServiceManager.getInstance().getConfigsParameter().getHost();
            model = parse(Utils.getAssetsJson(GlobalUtil.getContext(), "serviceurl.json").replace("${host}", host));
        }
        if (Utils.isUrlModelValid(model)) {
            detailedBean = model.getDetailed().get(0);
        }
        refresh();
    }

    private static String cachePath() {
        return NaviApplication.baseDir + "/" + SdcardUtil.productPath + CACHE_FILE;
    }

    /** Null for an empty or broken text. */
    private static ServiceUrlModel parse(String json) {
        try {
            return new Gson().fromJson(json, ServiceUrlModel.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** Asks the online-service server for the configuration and caches a valid answer. */
    private void refresh() {
        OnlineServiceInterface service = OnlineService.getInterface();
        if (service == null) {
            return;
        }
        service.getServiceUrl(OnlineServiceManager.getInstance().getConfigsParameter().getProjectName())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ServiceUrlModel>() {
                    @Override
                    public void accept(ServiceUrlModel model) {
                        if (Utils.isUrlModelValid(model)) {
                            Utils.writeStringToFile(new Gson().toJson(model), cachePath());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        Log.i(TAG, "service url refresh failed: " + e);
                    }
                });
    }

    /** Null when the configuration is not valid. */
    public ServiceUrlModel.DetailedBean getDetailedBean() {
        return detailedBean;
    }

    /** The service of the server type, or null. */
    public ServiceUrlModel.DetailedBean.InfosBean getInfosBean(int serverType) {
        if (detailedBean != null) {
            for (ServiceUrlModel.DetailedBean.InfosBean info : detailedBean.getInfos()) {
                if (info.getType() == serverType) {
                    return info;
                }
            }
        }
        return null;
    }

    /** The service whose URL the given URL starts with, or null. */
    public ServiceUrlModel.DetailedBean.InfosBean getInfosBeanByUrl(String url) {
        if (detailedBean != null && url != null) {
            for (ServiceUrlModel.DetailedBean.InfosBean info : detailedBean.getInfos()) {
                if (url.startsWith(info.getUrl())) {
                    return info;
                }
            }
        }
        return null;
    }

    public ServiceUrlModel.DetailedBean.SignkeyInfos getSignkeyInfos(String signKeyType) {
        if (detailedBean != null && detailedBean.getSignkeyInfos() != null) {
            for (ServiceUrlModel.DetailedBean.SignkeyInfos info : detailedBean.getSignkeyInfos()) {
                if (info.getSignKeyType().equals(signKeyType)) {
                    return info;
                }
            }
        }
        return null;
    }
}
