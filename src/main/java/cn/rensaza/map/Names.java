/*
 * Collects the string keys under which overlays, shapes and a fragment argument are registered, so
 * the code that draws a layer and the code that replaces, deletes or switches to it use the same
 * name. MainActivity, for example, draws its marker under OVERLAY_MY_LOCATION, replaces its circle
 * by SHAPE_MY_LOCATION, and sets the bottom sheet with OVERLAY_NORMAL or OVERLAY_MY_LOCATION.
 */
package cn.rensaza.map;

/**
 * Names 放置跟覆盖物名称，shapeName，argument名有关的东西
 */
public class Names {
    public static final String OVERLAY_MAP_SELECT = "map_select";

    public static final String OVERLAY_NORMAL = "normal";
    public static final String OVERLAY_NULL = "null";

    public static final String OVERLAY_SEARCH_CENTER = "search_center";
    public static final String OVERLAY_POI_RESULT = "poi_result";
    public static final String OVERLAY_POI_RESULT_OTHER = "poi_result_other";
    public static final String OVERLAY_POI_ZWFW = "poi_zwfw";
    public static final String OVERLAY_POI_ZWFW_OTHER = "poi_zwfw_other";

    /**
     * Shares its string with SHAPE_MEASURE_DISTANCE; one names an overlay, the other a shape.
     */
    public static final String OVERLAY_MEASURE_DISTANCE = "measure_distance";

    public static final String OVERLAY_ROUTE_START = "start_point";
    public static final String OVERLAY_ROUTE_END = "end_point";
    public static final String OVERLAY_ROUTE_RESULT = "route_result";
    public static final String OVERLAY_ROUTE_STEP = "step_point";
    public static final String OVERLAY_DRIVE_LINE = "drive_line";

    public static final String OVERLAY_MY_LOCATION = "my_location";
    public static final String OVERLAY_SELECT_POINT = "select_point";

    /**
     * Name of the accuracy circle, deleted by this name before each new circle is added.
     */
    public static final String SHAPE_MY_LOCATION = "my_location_circle";
    public static final String SHAPE_MEASURE_DISTANCE = "measure_distance";
    public static final String SHAPE_ROUTE_STEP = "route_step";
    public static final String SHAPE_BUS_LINE = "bus_line";

    public static final String ARGUMENT_DATA_QUERY = "argument_data_query";
}
