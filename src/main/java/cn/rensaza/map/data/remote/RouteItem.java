/*
 * Simple XML model of one route guidance item, such as a street, its distance and turn
 * coordinates.
 */
package cn.rensaza.map.data.remote;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "item", strict = false)
public class RouteItem {
    /**
     * The id attribute is required, so an item without it fails to parse.
     */
    @Attribute()
    public String id;
    @Element(required = false)
    public String segmentNumber;
    @Element(required = false)
    public String strguide;
    @Element(required = false)
    public String streetName;
    /**
     * Boxed Double, so an absent distance stays null instead of 0.
     */
    @Element(required = false)
    public Double streetDistance;
    @Element(required = false)
    public String streetLatlon;
    @Element(required = false)
    public String turnlatlon;
}
