/*
 * Gson model of one page of service items, with page and record counts.
 */
package cn.rensaza.map.data.remote;

import java.util.List;

public class ZwfwServiceList {
    public int currentPage; //当前页
    public int recordCount; //记录数
    public int totalPages; //分页数
    public List<ZwfwServiceItem> result; //数据集合
}
