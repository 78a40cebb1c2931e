/*
 * Holds a list response; FeatureListRepository turns each feature in result.list into a
 * ZwfwFeature and passes the long ID on as a string.
 */
package cn.rensaza.map.ui.data.pojo;

import java.util.List;

public class ZwfwFeatureVo {

    public Extra result;

    public class Extra {
        public List<Feature> list;
    }

    public class Feature {

        public String DZ;
        public String NAME;
        public String LXDH;
        public long ID;
        public String resourceId;
        public String GEO;
        public String IMAGE;
        public String AREACODE;
    }

}
