package cn.rensaza.map.data.remote;

public class ZwfwServiceItem {
    /**
     * All fields are strings, including the ID and the GEO coordinate text.
     */
    public String ID; //数据id
    public String NAME; //名称
    public String PID; //主键
    public String AREACODE; //区域代码
    public String DZ; //地址
    public String LXDH; //联系电话
    public String GEO; //geo坐标
}
