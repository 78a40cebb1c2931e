/*
 * Defines the contract between MessageProvider and its callers: the authority, the content URIs,
 * the MIME types and the column names of the message table. The provider builds its UriMatcher and
 * its CREATE TABLE statement from these constants, so changing a value changes both the routing
 * and the schema on disk.
 */
package com.ellaza.android.mapbarmap.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class MessageProviderConfigs {

    /**
     * MessageProvider registers its URI patterns under this authority, so URIs built from it reach
     * that provider.
     */
    public final static String AUTHORITY = "com.fenmerex.truck.mobilesdkht.mapbarmap.db.MessageProvider2";

    public static final class Message implements BaseColumns {
        private Message() {
        }

        /**
         * Matches the provider's plain and id paths, for example .../message and .../message/7.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/message");

        /**
         * The provider matches this only with a numeric segment appended, for example
         * message_table/42. A query on that URI switches the provider's target table and returns
         * null.
         */
        public static final Uri CONTENT_TABLE_URI = Uri.parse("content://"
                + AUTHORITY + "/message_table");
        
        /**
         * The provider matches this only with a numeric user id appended. Query and delete then
         * act on that user's table directly.
         */
        public static final Uri CONTENT_TABLE_USER_URI = Uri.parse("content://"
                + AUTHORITY + "/message_userid");
        
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mapbar.android.mapbarmap.message";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single message.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mapbar.android.mapbarmap.message";

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = _ID;

        /**
         * Inserts default this column to an empty string, and upgrades add it when it is missing.
         */
        public static final String CONTENT = "content"; // 消息内容
        public static final String CREATE_TIME = "createTime"; // 创建时间
        /**
         * The provider sets this to the current milliseconds on insert and update unless the
         * caller supplies it.
         */
        public static final String UPDATE_TIME = "updatetime";
        public static final String TYPE = "type"; // 消息类型
        public static final String IS_READ = "isRead"; // 是否已读
        public static final String TRIP_KEY="tripKey"; //消息的key
        public static final String WEATHER_CONTENT="weatherContent";//天气内容

        /**
         * When this array is used as a projection, cursor indexes follow its order, which ends
         * with TRIP_KEY and then WEATHER_CONTENT, the reverse of their order in the table's CREATE
         * statement.
         */
        public static final String[] project = new String[] { _ID, 
                CONTENT, CREATE_TIME, UPDATE_TIME,
                TYPE, IS_READ,
                TRIP_KEY,WEATHER_CONTENT };
    }

}
