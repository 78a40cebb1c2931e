/*
 * Gson model of rc records, each with its bounding extent, plus a result string and a count.
 */
package cn.rensaza.map.data.remote;

/**
 * 巡检模式所需RC对象
 */
public class XunJianRC {
    public class Record {
        public String rc;
        /**
         * Bounds and counts are all kept as strings.
         */
        public String xmax;
        public String xmin;
        public String ymax;
        public String ymin;
    }

    public String result;
    public Record[] records;
    public String counts;
}
