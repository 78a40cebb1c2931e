/*
 * Simple XML model of a driving-route result with full and simplified route lists, the request
 * parameters, the route coordinates and totals for distance and duration.
 */
package cn.rensaza.map.data.remote;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 驾车结果处理类
 */

@Root(name = "result", strict = false)
public class DriveResult {
    /**
     * routes, simple and parameters are required, so parsing fails if any of them is absent.
     */
    @Element(name = "routes")
    public Routes routes;
    @Element(name = "simple")
    public Routes simple;
    @Element(name = "parameters")
    public Parameters parameters;
    @Element(required = false)
    public String routelatlon;
    @Element(required = false)
    public double distance;
    @Element(required = false)
    public double duration;

    /**
     * Two results are equal when their distance and duration match exactly, whatever their routes.
     */
    @Override
    public boolean equals(Object that) {
        if (!(that instanceof DriveResult)) {
            return false;
        }
        return this.distance == ((DriveResult) that).distance && this.duration == ((DriveResult) that).duration;
    }
}
