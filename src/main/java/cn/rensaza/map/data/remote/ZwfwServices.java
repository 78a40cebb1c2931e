/*
 * Gson model of a list of service entries, each with a name, code and numeric ids.
 */
package cn.rensaza.map.data.remote;

import java.util.List;

public class ZwfwServices {

    /**
     * ID, PID and RESOURCE_TYPE are ints here, unlike the string ids in ZwfwServiceItem.
     */
    public class ZwfwService {
        public String NAME; //名称
        public String CODE_CH; //编号
        public int ID; //记录id
        public int PID; //主键
        public int RESOURCE_TYPE; //资源类型
    }

    public List<ZwfwService> result;
}
