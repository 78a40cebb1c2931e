/*
 * Wraps a catalog response whose result entries point to parents by PID; FeatureListRepository
 * takes the first entry's CODE_CH and NAME as resource id and name.
 */
package cn.rensaza.map.ui.data.pojo;

import java.util.List;

public class ZwfwCatalogVo {

    /**
     * result : [{"ID":"2","PID":"0","CODE_CH":"330000000","NAME":"浙江省"}]
     */

    public List<Catalog> result;

    public class Catalog {
        /**
         * ID : 2
         * PID : 0
         * CODE_CH : 330000000
         * NAME : 浙江省
         */

        public String ID;
        public String PID;
        public String CODE_CH;
        public String NAME;
    }
}
