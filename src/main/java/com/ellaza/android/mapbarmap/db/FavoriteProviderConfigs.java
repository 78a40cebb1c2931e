/*
 * Holds the shared constants for a favorites content provider: its authority and content URIs, the
 * MIME types, and the column names of the favorite table. It also holds integer codes for the
 * category, often-address slot and result values, with display labels for the slots. The class has
 * no logic. Callers combine these strings into URIs, projections and selections, so renaming any
 * value changes the data the other code reads and writes.
 */
package com.ellaza.android.mapbarmap.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Declared final, and it holds only static members, so nothing subclasses it and nothing needs an
 * instance.
 */
public final class FavoriteProviderConfigs {
    /**
     * Every content URI below embeds this authority, so the content resolver sends them to
     * whichever provider is registered under exactly this string.
     */
    public static final String AUTHORITY = "com.fenmerex.truck.mobilesdkht.mapbarmap.db.FavoriteProvider2";

    /**
     * 收藏表数据字段
     */
    public static final class Favorite implements BaseColumns {
        /**
         * The private constructor stops callers from creating instances of this holder of
         * column-name constants.
         */
        private Favorite() {
        }

        public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/favorite");

        /**
         * Uses the same prefix as CONTENT_URI, but the last segment is "favoritetable".
         */
        public static final Uri CONTENT_TABLE_URI = Uri.parse("content://"+AUTHORITY+"/favoritetable");
        
        /**
         * Uses the same prefix, but the last segment is "favoriteuserid".
         */
        public static final Uri CONTENT_TABLE_USER_URI = Uri.parse("content://"+AUTHORITY+"/favoriteuserid");
        
        /**
         * Follows the Android convention of "vnd.android.cursor.dir" for a set of rows and
         * "vnd.android.cursor.item" for a single row, as in the next constant.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mapbar.android.favorite";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mapbar.android.favorite";

        /**
         * Equals BaseColumns._ID, so a default ordering by this value sorts rows by their row id.
         */
        public static final String DEFAULT_SORT_ORDER = "_id";

        /**
         * 纬度
         */
        public static final String LATITUDE = "latitude";
        /**
         * 经度
         */
        public static final String LONGITUDE = "longitude";
        /**
         * POI名称
         */
        public static final String POINAME = "poiname";
        /**
         * POI地址
         */
        public static final String POIADDRESS = "poiaddress";
        /**
         * POI电话
         */
        public static final String POIPHONE = "poiphone";
        /**
         * POI简介
         */
        public static final String POIDETAIL = "poidetail";
        /**
         * POI所在城市
         */
        public static final String POICITY = "poicity";
        /**
         * POI连接
         */
        public static final String POILINK = "poilink";
        
        /**
         * POI类型
         */
        public static final String POITYPE = "poitype";
        
        /**
         * POI分类，<br>
         *<li><strong>1</strong> : 收藏夹
         *<li><strong>2</strong> : 微信
         *<li><strong>3</strong> : 常用地址
         *<li><strong>4</strong> : 历史
         */
        public static final String CATEGORY_FLAG = "poiflag";
        
        /**
         * POI标记
         */
        public static final String POIMARK = "poimark";
        
        /**
         * 发送方
         */
        public static final String FROMUSER = "fromuser";
        
        /**
         * 接收方
         */
        public static final String TOUSER = "touser";
        
        /**
         * 发送时间
         */
        public static final String SENDTIME = "sendtime";
        
        /**
         * 接收时间
         */
        public static final String RECIECETIME = "recievetime";
        
        /**
         * 常用地址对应的名称
         */
        public static final String CUSTOM_NAME = "oftenaddressname";
        
        /**
         * 地图ID
         */
        public static final String NID = "nid";
        
        /**
         * 是否是车站
         */
        public static final String ISSTATION = "isstation";
        
        /**
         * 导航纬度
         */
        public static final String NAVILATITUDE = "navilatitude";
        /**
         * 导航经度
         */
        public static final String NAVILONITUDE = "navilonitude";
        /**
         * 常用地址位置
         */
        public static final String OFTEN_ADDRESS_TRENCH = "state";
        /**
         * 更新时间
         */
        public static final String UPDATE_TIME = "updatetime";
        
        /**
         * 同步状态
         */
        public static final String SYNCHRO_STATE = "synchrostate";
        
        /**
         * 服务器ID
         */
        public static final String SERVER_ID = "serverid";
        
        /**
         * 哈希标识
         */
        public static final String HASH = "hash";
        
        /**
         * 本地状态
         */
        public static final String LOCAL_STATUS = "localstatus";
        
        /**
         * POI 的 fd_type
         */
        public static final String FD_TYPE="fd_type";
        
        /**
         * Lists _ID plus every column constant declared above, so it can serve as a full
         * projection. In a cursor built from it, the column index follows this array's order, not
         * the order of the declarations. For example, index 16 is OFTEN_ADDRESS_TRENCH ("state")
         * and index 18 is CUSTOM_NAME. Any code that reads by index must change if this order
         * changes.
         */
        public static final String[] project = new String[] { _ID, LATITUDE, LONGITUDE,POINAME, POIADDRESS, POIPHONE, POIDETAIL,
                POICITY, POILINK, POITYPE, CATEGORY_FLAG, POIMARK, FROMUSER, TOUSER, SENDTIME, RECIECETIME,
                OFTEN_ADDRESS_TRENCH, UPDATE_TIME, CUSTOM_NAME,NID,ISSTATION, NAVILATITUDE, NAVILONITUDE, SYNCHRO_STATE, SERVER_ID, HASH, LOCAL_STATUS ,FD_TYPE};
    }
    /**
     * 收藏夹
     */
    public static final int CATEGORY_FAVORITE=1;
    /**
     * 微信
     */
    public static final int CATEGORY_WECHAT=2;
    /**
     * 常用地址
     */
    public static final int CATEGORY_OFTEN_ADDRESS=3;
    /**
     * 历史
     */
    public static final int CATEGORY_HISTORY=4;
    
    /**
     * 家
     */
    public final static String OFTEN_ADDRESS_TRENCH_HOME_NAME = "家";
    /**
     * 公司
     */
    public final static String OFTEN_ADDRESS_TRENCH_COMPANY_NAME = "公司";
    /**
     * 地址1
     */
    public final static String OFTEN_ADDRESS_TRENCH_1_NAME = "地址1";
    /**
     * 地址2
     */
    public final static String OFTEN_ADDRESS_TRENCH_2_NAME = "地址2";
    /**
     * 地址3
     */
    public final static String OFTEN_ADDRESS_TRENCH_3_NAME = "地址3";  
    
    /**  
     * 默认标记
     */
    public static final int DEFAULT_MARK=-1;
    /**
     * 成功标记
     */
    public static final int SUCCESS_FLAG=0;
    /**
     * 重复添加标记
     */
    public static final int REPEAT_FLAG=1;    
    /**
     * 短信标记
     */
    public static final int SMS_FLAG=2;

    /**
     * 失败标记
     */
    public static final int FAILED_FLAG=2;
    /**
     * 导航搜索历史标记
     */
    public static final int NAVI_SEARCH_HISTORY_FLAG=10;
    
    /**
     * 快捷点标记
     */
    public static final int SHORTCUT_FLAG=5;
    /**
     * 常用地址1：家
     */
    public static final int OFTEN_ADDRESS_TRENCH_HOME=1;
    /**
     * 常用地址2：公司
     */
    public static final int OFTEN_ADDRESS_TRENCH_COMPANY=2;
    /**
     * 常用地址3：地址1
     */
    public static final int OFTEN_ADDRESS_TRENCH_1=3;
    /**
     * 常用地址4：地址2
     */
    public static final int OFTEN_ADDRESS_TRENCH_2=4;
    /**
     * 常用地址5：地址3
     */
    public static final int OFTEN_ADDRESS_TRENCH_3=5;
}
