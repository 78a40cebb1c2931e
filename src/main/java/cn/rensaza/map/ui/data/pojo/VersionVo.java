/*
 * Holds a version response: a code plus change-log entries, each giving a version string with its
 * body, target, os, file link and two long timestamps.
 */
package cn.rensaza.map.ui.data.pojo;

import java.util.List;

/**
 * {@code Description} 版本号实体类
 */
public class VersionVo {

    public int code;
    public List<ChangeLog> content;

    public class ChangeLog {

        public String id;
        public long updated;
        public long created;
        public String version;
        public String body;
        public String target;
        public String os;
        public String file_link;
    }
}
