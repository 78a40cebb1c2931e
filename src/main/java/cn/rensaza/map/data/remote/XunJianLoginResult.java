/*
 * Gson model of a login reply: a result string and records, each holding an rc value.
 */
package cn.rensaza.map.data.remote;

/**
 * 巡检模式登录结果对象
 */

public class XunJianLoginResult {
    public class Record {
        public String rc;
    }

    public String result;
    public Record[] records;
}
