/*
 * Gson model of an administrative-division lookup, giving the province, city and county names.
 */
package cn.rensaza.map.data.remote;

/**
 * 行政界接口返回对象
 */
public class DivisionResult {
    public String message;
    /**
     * success is kept as a string, not a boolean.
     */
    public String success;
    public Result result;

    public class Result {
        public String PROVINCE;
        public String CITY;
        public String COUNTY;
    }
}
