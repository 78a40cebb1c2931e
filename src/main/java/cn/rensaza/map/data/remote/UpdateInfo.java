/*
 * Gson model of an update check: a status code and a list of change-log entries for releases.
 */
package cn.rensaza.map.data.remote;

import java.util.List;

public class UpdateInfo {
    public int code;
    public List<ChangeLog> content;

    public class ChangeLog {
        public String id;
        public String os;
        public String version;
        public String body;
        public String target;
        public String file_link;
        /**
         * created and updated are longs, not strings.
         */
        public long created;
        public long updated;
    }
}
