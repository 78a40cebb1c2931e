package com.fenmerex.navi.util.serviceurl;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.google.gson.Gson;
import com.welvivik.onlineservice.OnlineServiceManager;
import com.welvivik.onlineservice.model.ServiceUrlModel;
import com.welvivik.onlineservice.util.Utils;

/**
 * The service URLs of the app, from the bundled configuration (asset serviceurl.json, whose
 * "${host}" is the online-service host).
 */
public class ServiceUrlManager {
    private static ServiceUrlManager instance;
    private ServiceUrlModel.DetailedBean detailedBean;

    public static synchronized ServiceUrlManager getInstance() {
        if (instance == null) {
            instance = new ServiceUrlManager();
        }
        return instance;
    }

    private ServiceUrlManager() {
        String host = OnlineServiceManager.getInstance().getConfigsParameter().getHost();
        String json = Utils.getAssetsJson(GlobalUtil.getContext(), "serviceurl.json").replace("${host}", host);
        ServiceUrlModel model = new Gson().fromJson(json, ServiceUrlModel.class);
        if (Utils.isUrlModelValid(model)) {
            detailedBean = model.getDetailed().get(0);
        }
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
