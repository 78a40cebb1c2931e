/*
 * Simple XML model of the origin, destination and style echoed in a driving result.
 */
package cn.rensaza.map.data.remote;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Parameters {
    @Element(required = false)
    public String orig;
    @Element(required = false)
    public String dest;
    /**
     * All elements are optional; an absent style stays 0.
     */
    @Element(required = false)
    public int style;
}
