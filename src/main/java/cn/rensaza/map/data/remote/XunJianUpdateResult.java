/*
 * Gson model of an update reply holding only a result string.
 */
package cn.rensaza.map.data.remote;

/**
 * 巡检模式更新返回对象
 */

public class XunJianUpdateResult {
    public String result;
}
