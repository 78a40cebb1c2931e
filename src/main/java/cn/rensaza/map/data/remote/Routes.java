/*
 * Simple XML wrapper that collects a sequence of item elements as RouteItem objects.
 */
package cn.rensaza.map.data.remote;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 路径信息处理类
 */

@Root(strict = false)
public class Routes {
    /**
     * Inline items sit directly under this element without a wrapping list tag. Because the list
     * is optional, it may be null when there are no items.
     */
    @ElementList(inline = true, entry = "item", empty = true, required = false)
    public List<RouteItem> list;
}
