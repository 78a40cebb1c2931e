/*
 * Holds a search response whose content lists features; FeatureListRepository copies each one,
 * geometry included, into a TdtFeature.
 */
package cn.rensaza.map.ui.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TdtFeatureVo {

    public List<Feature> content;

    public class Feature {

        public String tcollapse;
        public String phone;
        /**
         * Gson fills this from either a name key or an fname key.
         */
        @SerializedName(value = "name", alternate = "fname")
        public String name;
        @SerializedName("feature")
        public String tdtFeature;
        public String type;
        public TdtGeometryVo geometry;
        public String address;
    }
}
