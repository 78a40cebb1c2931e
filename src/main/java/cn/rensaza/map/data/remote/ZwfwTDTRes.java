/*
 * Gson model of a paged reply whose result wraps a count and a list of service items.
 */
package cn.rensaza.map.data.remote;

import java.util.List;

/**
 * 天地图的放回类
 */
public class ZwfwTDTRes {
    /**
     * The count inside result sits alongside the outer count field.
     */
    public class ZwfwTDTList {
        public int count; //记录数
        public List<ZwfwServiceItem> list; //数据集合
    }

    public int index;
    public int size;
    public int count; //返回记录数
    public ZwfwTDTList result;
    public int code;
}
