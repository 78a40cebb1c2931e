package com.fenmerex.navi.util.sign;

import com.welvivik.onlineservice.model.ServiceUrlModel;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Signs service requests: the MD5 of the request URL, API key, sign version, device id and time,
 * with the key of the alias.
 */
public class SignManager {
    private static final SignManager INSTANCE = new SignManager();
    private final Map<String, String> keys = new HashMap<String, String>();

    public static SignManager getInstance() {
        return INSTANCE;
    }

    public void init(ServiceUrlModel.DetailedBean detailedBean) {
        keys.clear();
        if (detailedBean != null && detailedBean.getSignkeyInfos() != null) {
            for (ServiceUrlModel.DetailedBean.SignkeyInfos info : detailedBean.getSignkeyInfos()) {
                keys.put(info.getSignAlias(), info.getSignKey());
            }
        }
    }

    public String createSign(String url, String apiKey, String signVersion, String imei, String time, String signAlias) {
        String text = url + apiKey + signVersion + imei + time + keys.get(signAlias);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
