/*
 * Holds one project's service configuration as parsed data. It is a list of entries, and each
 * entry pairs its service infos (type, URL, API key, sign key type, extra parameters) with its
 * signing key records. All fields are private and have only getters, so something outside these
 * classes fills them.
 */
package com.welvivik.onlineservice.model;

import java.util.List;
import java.util.Map;

/**
 * A project's service URLs with their API keys, and the keys their requests are signed with.
 */
public class ServiceUrlModel {
    private String projectName;
    /**
     * getDetailed hands this list back as it is, which is null when it was never filled.
     */
    private List<DetailedBean> detailed;

    public String getProjectName() {
        return projectName;
    }

    public List<DetailedBean> getDetailed() {
        return detailed;
    }

    public static class DetailedBean {
        private List<InfosBean> infos;
        private List<SignkeyInfos> signkeyInfos;

        public List<InfosBean> getInfos() {
            return infos;
        }

        public List<SignkeyInfos> getSignkeyInfos() {
            return signkeyInfos;
        }

        public static class InfosBean {
            /** The server type the app asks for. */
            private int type;
            private String url;
            private String apikey;
            /** Empty when the service's requests are not signed. */
            private String signKeyType;
            /**
             * May be null. getExtraParamString treats null the same as no parameters.
             */
            private Map<String, String> extraParam;

            public int getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public String getApikey() {
                return apikey;
            }

            public String getSignKeyType() {
                return signKeyType;
            }

            /** The extra parameters as "&k=v" pairs. */
            public String getExtraParamString() {
                // Each pair is prefixed with '&', so the text can follow an existing query. {a=1,
                // b=x} gives "&a=1&b=x", and a null or empty map gives "". Keys and values go in
                // without URL encoding, in the map's iteration order.
                StringBuilder s = new StringBuilder();
                if (extraParam != null) {
                    for (Map.Entry<String, String> e : extraParam.entrySet()) {
                        s.append('&').append(e.getKey()).append('=').append(e.getValue());
                    }
                }
                return s.toString();
            }
        }

        /**
         * It carries the same signKeyType field as InfosBean, alongside the version, alias and
         * key, all as plain strings.
         */
        public static class SignkeyInfos {
            private String signKeyType;
            private String signVersion;
            private String signAlias;
            private String signKey;

            public String getSignKeyType() {
                return signKeyType;
            }

            public String getSignVersion() {
                return signVersion;
            }

            public String getSignAlias() {
                return signAlias;
            }

            public String getSignKey() {
                return signKey;
            }
        }
    }
}
