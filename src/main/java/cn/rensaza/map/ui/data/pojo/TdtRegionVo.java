/*
 * Wraps a response whose content lists regions, each carrying a name in fname and a code in pac.
 */
package cn.rensaza.map.ui.data.pojo;

import java.util.List;

public class TdtRegionVo {

    /**
     * content : [{"fname":"嘉兴市","pac":"330401"}]
     */

    public List<Region> content;

    public class Region {
        /**
         * fname : 嘉兴市
         * pac : 330401
         */

        public String fname;
        public String pac;
    }
}
